/*
 * Exposes the catalog lookups to screens. Each method forwards straight to CatalogRepo with the
 * caller's callback and adds no caching, so every call starts a new request.
 */
package moc.spn.sbil.lellaw.catalog;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;

/**
 * Pass-through to CatalogRepo. The only state it holds is the repository.
 */
public class CatalogViewModel extends NpsViewModel {
    private final CatalogRepo catalogRepo;

    public CatalogViewModel(Application application) {
        super(application);
        // Passes the Application itself as the Context, while the auth view models pass
        // application.getApplicationContext().
        catalogRepo = new CatalogRepo(application);
    }

    public void getGender(OnNpsApiResult<Gender> result) {
        catalogRepo.getGender(result);
    }

    public void getMaritalStatus(OnNpsApiResult<MaritalStatus> result) {
        catalogRepo.getMaritalStatus(result);
    }

    public void getOccupations(OnNpsApiResult<Occupation> result) {
        catalogRepo.getOccupations(result);
    }

    public void getProvinces(OnNpsApiResult<Province> result) {
        catalogRepo.getProvinces(result);
    }

    /**
     * Takes the province value, not its text.
     */
    public void getDistrict(String provinceValue, OnNpsApiResult<District> result) {
        // The province list has to be fetched and a province chosen before this can be called.
        catalogRepo.getDistricts(provinceValue, result);
    }

    /**
     * Takes the district name, not its value.
     */
    public void getMunicipalities(String districtName, OnNpsApiResult<Municipality> result) {
        catalogRepo.getMunicipalities(districtName, result);
    }

    public void getDocumentType(OnNpsApiResult<DocumentType> result) {
        catalogRepo.getDocumentTypes(result);
    }

    public void getPurposes(OnNpsApiResult<Purpose> result) {
        catalogRepo.getPurposes(result);
    }

    public void getMonth(OnNpsApiResult<TextValueDropDown> result) {
        catalogRepo.getMonths(result);
    }
}
