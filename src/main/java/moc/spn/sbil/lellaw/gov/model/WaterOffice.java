/*
 * Office list response whose data holds WaterCatalog entries, which add nothing to CatalogData.
 */
package moc.spn.sbil.lellaw.gov.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.catalog.CatalogData;

public class WaterOffice extends NpsModel {

    public List<WaterCatalog> data;

    public static class WaterCatalog extends CatalogData { }
}
