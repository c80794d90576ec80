/*
 * Holds an operator's display title and icon resource id, which Gson reads and writes under the
 * keys title and icon.
 */
package moc.spn.sbil.lellaw.transaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class Operator {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("icon")
    @Expose
    public int icon;

    public Operator(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
