package module

/**
 * Marks an adapter that lists recommended apps (SettingRecommendAppAdapter); it adds no members.
 */
interface RecommendAware
