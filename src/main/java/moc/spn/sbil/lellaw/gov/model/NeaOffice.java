/*
 * Office list response whose data holds NeaCatalog entries, which add nothing to CatalogData.
 */
package moc.spn.sbil.lellaw.gov.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.catalog.CatalogData;

public class NeaOffice extends NpsModel {

    public List<NeaCatalog> data;

    public static class NeaCatalog extends CatalogData { }
}
