/*
 * Builds one request per catalog and posts it through the shared ApiInterface. Each public method
 * turns a JSON string into an NpsData with generatePayload, tagged with a list name such as
 * "GenderList". It then passes the resulting Call and the caller's OnNpsApiResult to callApi,
 * which delivers the reply. Districts and municipalities have to be fetched in order, because each
 * filter comes from an entry of the list before it.
 */
package moc.spn.sbil.lellaw.catalog;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the dropdown catalogs. Every request is getRequestObject(); districts add the province
 * value and municipalities the district name. Every reply carries a list of text/value entries.
 */
public class CatalogRepo extends NpsRepository {

    public CatalogRepo(Context context) {
        super(context);
    }

    private String buildRequest() {
        return getRequestObject().toString();
    }

    /**
     * Starts from a fresh getRequestObject() and adds one key. If the filter is null, the key is
     * left out, because org.json's put removes a name that is mapped to null.
     */
    private String buildFilteredRequest(String key, String filter) {
        JSONObject requestObject = getRequestObject();
        try {
            requestObject.put(key, filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    public void getGender(OnNpsApiResult<Gender> result) {
        NpsData npsData = generatePayload("GenderList", buildRequest());
        callApi(apiInterface.getGender(npsData), result);
    }

    public void getMaritalStatus(OnNpsApiResult<MaritalStatus> result) {
        NpsData npsData = generatePayload("MaritalStatusList", buildRequest());
        callApi(apiInterface.getMaritalStatus(npsData), result);
    }

    public void getOccupations(OnNpsApiResult<Occupation> result) {
        NpsData npsData = generatePayload("OccupationList", buildRequest());
        callApi(apiInterface.getOccupations(npsData), result);
    }

    public void getProvinces(OnNpsApiResult<Province> result) {
        NpsData npsData = generatePayload("ProvinceList", buildRequest());
        callApi(apiInterface.getProvinces(npsData), result);
    }

    public void getDistricts(String provinceValue, OnNpsApiResult<District> result) {
        // provinceValue should be the value of a CatalogData taken from the getProvinces reply; it
        // is sent under the key "province".
        NpsData npsData = generatePayload("DistrictList", buildFilteredRequest("province", provinceValue));
        callApi(apiInterface.getDistricts(npsData), result);
    }

    public void getMunicipalities(String districtName, OnNpsApiResult<Municipality> result) {
        // Sent under "district". The text, not the value, of the chosen district entry is what
        // goes here.
        NpsData npsData = generatePayload("MunicipalityList", buildFilteredRequest("district", districtName));
        callApi(apiInterface.getMunicipalities(npsData), result);
    }

    public void getDocumentTypes(OnNpsApiResult<DocumentType> result) {
        NpsData npsData = generatePayload("DocumentTypeList", buildRequest());
        callApi(apiInterface.getDocumentTypes(npsData), result);
    }

    public void getPurposes(OnNpsApiResult<Purpose> result) {
        NpsData npsData = generatePayload("PurposeList", buildRequest());
        callApi(apiInterface.getPurposes(npsData), result);
    }

    public void getMonths(OnNpsApiResult<TextValueDropDown> result) {
        NpsData npsData = generatePayload("MonthList", buildRequest());
        callApi(apiInterface.getMonths(npsData), result);
    }
}
