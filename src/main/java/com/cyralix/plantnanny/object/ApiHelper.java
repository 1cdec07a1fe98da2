/*
 * Static helpers that turn strings from the shop API into the app's integer codes and drawable
 * resources. They also convert boxed integer lists to arrays. Every string match is exact and
 * case-sensitive, and an unmatched value falls back to an "unknown" or default result.
 */
package com.cyralix.plantnanny.object;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.api.FDShopItemAction;
import com.cyralix.plantnanny.api.FDShopListCategory;

import java.util.Iterator;
import java.util.List;

public class ApiHelper {
    /**
     * Walks the iterator in step with the array index, so each element keeps its position. An
     * empty list gives an empty array, and a null element throws a NullPointerException at
     * intValue().
     */
    public static int[] convertIntegers(final List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    /**
     * The category must be non-null because equals is called on it. Any unlisted string, such as
     * "Apps" with a capital letter, stays FDShopListCategoryUnknown.
     */
    public static int getCategory(final String category) {
        int ret = FDShopListCategory.FDShopListCategoryUnknown;
        if (category.equals("apps")) {
            ret = FDShopListCategory.FDShopListCategoryApp;
        } else if (category.equals("plantnanny-pots")) {
            ret = FDShopListCategory.FDShopListCategoryPlantNannyPots;
        } else if (category.equals("plantnanny-seeds")) {
            ret = FDShopListCategory.FDShopListCategoryPlantNannySeeds;
        } else if (category.equals("plantnanny-water")) {
            ret = FDShopListCategory.FDShopListCategoryPlantNannyWaterLife;
        } else if (category.equals("plantnanny-plants")) {
            ret = FDShopListCategory.FDShopListCategoryPlantNannyPlants;
        } else if (category.equals("plantnanny-event")) {
            ret = FDShopListCategory.FDShopListCategoryPlantNannyEvent;
        } else if (category.equals("plantnanny-scene-background")) {
            ret = FDShopListCategory.FDShopListCategoryPlantNannyScenes;
        }
        return ret;
    }

    /**
     * Both "pn-plant" and "download" give FDShopItemAction_PN_Plant_Download, and any unlisted
     * string gives FDShopItemActionUnknown. A null action throws a NullPointerException.
     */
    public static int getItemActionMethod(final String action) {
        int ret = 7;
        if (action.equals("store")) {
            ret = FDShopItemAction.FDShopItemActionGooglePlay;
        } else if (action.equals("page")) {
            ret = FDShopItemAction.FDShopItemActionFacbookPage;
        } else if (action.equals("iap")) {
            ret = FDShopItemAction.FDShopItemActionIAP;
        } else if (action.equals("pn-plant")) {
            ret = FDShopItemAction.FDShopItemAction_PN_Plant_Download;
        } else if (action.equals("pn-pot")) {
            ret = FDShopItemAction.FDShopItemAction_PN_Pot_Seed;
        } else if (action.equals("pn-pot-rate")) {
            ret = FDShopItemAction.FDShopItemAction_PN_Pot_Rate;
        } else if (action.equals("pn-doggi")) {
            ret = FDShopItemAction.FDShopItemAction_PN_Pot_Doggii;
        } else if (action.equals("pn-scene")) {
            ret = FDShopItemAction.FDShopItemAction_PN_Scene_Seed;
        } else if (action.equals("pn-waterlife")) {
            ret = FDShopItemAction.FDShopItemAction_PN_Waterlife_Seed;
        } else if (action.equals("download")) {
            ret = FDShopItemAction.FDShopItemAction_PN_Plant_Download;
        } else {
            // Unknown actions
            ret = FDShopItemAction.FDShopItemActionUnknown;
        }
        return ret;
    }

    /**
     * The integer chooses a list icon; any value without a case, such as 6 or -1, keeps
     * shop_list_special.
     */
    public static int getShopListIconRes(int category) {
        int ret = R.drawable.shop_list_special;
        switch (category) {
            case 0: {
                ret = R.drawable.shop_list_app;
                break;
            }

            case 4: {
                ret = R.drawable.shop_list_plant;
                break;
            }

            case 1: {
                ret = R.drawable.shop_list_pot;
                break;
            }

            case 2: {
                ret = R.drawable.shop_list_seed;
                break;
            }

            case 5: {
                ret = R.drawable.shop_list_scene;
                break;
            }

            case 3: {
                ret = R.drawable.shop_list_waterlife;
                break;
            }

            case 7: {
                ret = R.drawable.shop_list_xmas;
                break;
            }

            default:
                break;
        }
        return ret;
    }
}
