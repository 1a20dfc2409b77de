package com.valrolio.core.model;

/**
 * LocalityLevel defines the level of a locality, with its code on the web service (lct_level, levels)
 * 
 */
public enum LocalityLevel {
  CityLevel(1),
  DistrictLevel(2),
  DepartmentLevel(3),
  RegionLevel(4);

  private final int _level;

  private LocalityLevel(int level) {
    _level = level;
  }

  public static LocalityLevel valueOfLevel(int level) {
    for (LocalityLevel localityLevel : values()) {
      if (localityLevel._level == level) {
        return localityLevel;
      }
    }
    return null;
  }

  public int getLevel() {
    return _level;
  }
}
