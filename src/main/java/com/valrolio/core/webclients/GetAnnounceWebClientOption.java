package com.valrolio.core.webclients;

/**
 * Options of GetAnnounceWebClient: each one is sent as a boolean parameter of the request
 */
public enum GetAnnounceWebClientOption {
  DontIncludeFeesInDescription("include_fees_in_description", false);

  private final String _option;
  private final boolean _enabled;

  private GetAnnounceWebClientOption(String option, boolean enabled) {
    _option = option;
    _enabled = enabled;
  }

  public String getOption() {
    return _option;
  }

  public boolean isEnabled() {
    return _enabled;
  }
}
