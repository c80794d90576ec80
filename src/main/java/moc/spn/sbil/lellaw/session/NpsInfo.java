/*
 * Holds a server URL, username, password and private key in a store named by getName. Values are
 * set through the nested Builder, whose build attaches the builder to a new NpsInfo. Nothing is
 * stored until apply copies the builder's fields into the store. The getters read the store, so
 * they show the last applied values rather than the builder's current ones.
 */
package moc.spn.sbil.lellaw.session;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsMemory;

public final class NpsInfo extends NpsMemory {

    /**
     * Set only through attachBuilder; it stays null for instances made with the public
     * constructor, and then apply does nothing.
     */
    private Builder builder;

    public NpsInfo(Context context) {
        super(context);
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static void attachBuilder(NpsInfo config, Builder builder) {
        config.setBuilder(builder);
    }

    /**
     * Writes all four values, passing null for any the builder never set.
     */
    public void apply() {
        if (null == this.builder) {
            return;
        }

        // Store url and credentials
        putString("yek_url", builder.url);
        putString("yek_u", builder.username);
        putString("yek_p", builder.password);
        putString("yek_private", builder.privateKey);
    }

    @Override
    public String getName() {
        return "noissesofnispn";
    }


    /**
     * Simple builder to properly initialize config values,
     * make sure to call build and apply's method properly.
     */
    public static class Builder {

        // Inner variables
        private String username;
        private String password;
        private String url;
        private String privateKey;
        /**
         * Used only to construct the NpsInfo in build.
         */
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The returned NpsInfo keeps a reference to this builder, so setter calls made after build
         * but before apply still change what apply writes.
         */
        public NpsInfo build() {
            NpsInfo npsInfo = new NpsInfo(context);
            NpsInfo.attachBuilder(npsInfo, this);
            return npsInfo;
        }
    }

    public String getUsername() {
        return getString("yek_u");
    }

    public String getPassword() {
        return getString("yek_p");
    }

    public String getPrivateKey() {
        return getString("yek_private");
    }

    public String getUrl() {
        return getString("yek_url");
    }

}
