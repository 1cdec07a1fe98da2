/*
 * Int codes 0 to 7 for shop list categories; here unknown is 6, not 0, so a zero-initialized int
 * reads as the app category.
 */
package com.cyralix.plantnanny.api;

public class FDShopListCategory {

    public static final int FDShopListCategoryUnknown = 6;
    public static final int FDShopListCategoryApp = 0;
    public static final int FDShopListCategoryPlantNannyPlants = 4;
    public static final int FDShopListCategoryPlantNannyPots = 1;
    public static final int FDShopListCategoryPlantNannyScenes = 5;
    public static final int FDShopListCategoryPlantNannySeeds = 2;
    public static final int FDShopListCategoryPlantNannyWaterLife = 3;
    public static final int FDShopListCategoryPlantNannyEvent = 7;

}
