package moc.spn.sbil.lellaw.utility.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Offices a water bill can be paid to: display text and the value sent back.
 */
public class WaterOfficeList extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String text;
        public String value;
    }
}
