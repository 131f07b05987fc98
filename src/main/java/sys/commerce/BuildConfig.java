package sys.commerce;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
