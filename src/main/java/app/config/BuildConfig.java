package app.config;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String API_BASE_URL = "moc.spn.sbil.lellaw";

    public static final String BUILD_TYPE = "release";
}
