package mb.cmm.cvfinanceimmobilier;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
