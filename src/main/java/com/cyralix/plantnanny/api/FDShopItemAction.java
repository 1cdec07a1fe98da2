/*
 * Int codes 0 to 9 for the kinds of action a shop item can carry, with 0 meaning unknown; being
 * plain constants rather than an enum, they give no type checking.
 */
package com.cyralix.plantnanny.api;

public class FDShopItemAction {

    public static final int FDShopItemActionUnknown = 0;
    public static final int FDShopItemActionGooglePlay = 1;
    public static final int FDShopItemActionFacbookPage = 2;
    public static final int FDShopItemActionIAP = 3;

    public static final int FDShopItemAction_PN_Pot_Seed = 4;
    public static final int FDShopItemAction_PN_Pot_Rate = 5;
    public static final int FDShopItemAction_PN_Pot_Doggii = 6;

    public static final int FDShopItemAction_PN_Plant_Download = 7;
    public static final int FDShopItemAction_PN_Scene_Seed = 8;
    public static final int FDShopItemAction_PN_Waterlife_Seed = 9;

}
