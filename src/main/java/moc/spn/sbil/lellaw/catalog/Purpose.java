package moc.spn.sbil.lellaw.catalog;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

/**
 * Reply holding the purpose catalog as text/value entries.
 */
public class Purpose extends NpsModel {
    public List<CatalogData> data;
}
