/*
 * Holds a login response whose data pairs a login URL and method string with a set of InputParams.
 */
package moc.spn.sbil.lellaw.velroLio.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class VelroLioLogin extends NpsModel {
    public Data data;

    public static class Data extends ResponseData{
        public InputParams input_params;
        public String login_url;
        public String method;
    }
}
