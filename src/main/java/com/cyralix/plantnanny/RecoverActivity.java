/*
 * Startup screen that makes sure the plant, pot and scene image files exist on the device and
 * downloads any that are missing before it opens MainActivity. onCreate goes straight to
 * MainActivity when Utils reports an earlier recovery; otherwise resourcesRecover scans the stored
 * plants, pots and scenes and fills three sets with the ids whose files are missing. It then
 * fetches shop data to map each id to a shop Item. downloadRequiredFile starts one download at a
 * time, and each successful callback removes its id and calls downloadRequiredFile again, so the
 * sets work as a queue. Once no downloadable id remains, the recovered mark is written and
 * MainActivity opens, while any failure shows an error dialog that finishes the activity.
 */
package com.cyralix.plantnanny;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.cyralix.plantnanny.api.FDShopItemAction;
import com.cyralix.plantnanny.api.FDShopListCategory;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.api.List;
import com.cyralix.plantnanny.api.Shop;
import com.cyralix.plantnanny.api.Source;
import com.cyralix.plantnanny.dialog.RecoverResourceDialog;
import com.cyralix.plantnanny.model.PlantStore;
import com.cyralix.plantnanny.model.Pot;
import com.cyralix.plantnanny.model.Scene;
import com.cyralix.plantnanny.object.ApiHelper;
import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.plantnanny.object.ApiRequestFinishedListener;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.ExpansionManager;
import com.cyralix.plantnanny.object.ResourceDownloadTaskListener;
import com.cyralix.plantnanny.object.ResourceManager;
import com.cyralix.plantnanny.object.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;

public class RecoverActivity extends Activity {

    public static final String TAG = "RecoverActivity";
    private Context mContext;
    /**
     * Shop items keyed by the numeric action identifier; together with potArray and sceneMap it is
     * refilled in the shop-data callback and read by downloadRequiredFile.
     */
    SparseArray<Item> plantArray;
    SparseArray<Item> potArray;
    HashMap<String, Item> sceneMap;
    /**
     * Ids whose files are missing. LinkedHashSet keeps scan order, so downloads run in that order,
     * and removing a finished id is what moves the chain forward.
     */
    Set<Integer> plantsNeedDownload = new LinkedHashSet<Integer>();
    Set<Integer> potsNeedDownload = new LinkedHashSet<Integer>();
    Set<String> scenesNeedDownload = new LinkedHashSet<String>();
    /**
     * Fixed at the moment the shop data arrives; the sets shrink while this stays the same, so the
     * difference gives the finished count.
     */
    int totalRequiredNumber = 0;
    /**
     * Progress of the item currently downloading as a fraction from 0 to 1, reset to 0 whenever a
     * download ends.
     */
    double downloadingPercentage = 0;
    /**
     * Created only when something needs downloading, so it stays null on the no-download path and
     * when the shop request fails.
     */
    RecoverResourceDialog dialog;
    private int finishedNumber = 0;

    final void downloadRequiredFile() {
        // Items no longer in the sets count as done; for example, a total of 5 with sets of sizes
        // 2, 1 and 0 gives 2 finished.
        this.finishedNumber = this.totalRequiredNumber - this.plantsNeedDownload.size() - this.potsNeedDownload.size() - this.scenesNeedDownload.size();
        this.updatePercentage();
        // plants
        for (Integer plantId : plantsNeedDownload) {
            Item plantItem = plantArray.get(plantId);
            if (plantItem != null) {
                String message = "will download plant: " + Source.getSourceMap(plantItem.sources).get("filename-retina-2048");
                this.startDownloadPlant(plantId, plantItem);
                return;
            }
        }

        // pots
        for (Integer potId : potsNeedDownload) {
            Item potItem = potArray.get(potId);
            if (potItem != null) {
                String message = "will download pot: " + Source.getSourceMap(potItem.sources).get("filename");
                this.startDownloadPot(potId, potItem);
                return;
            }
        }

        // scenes
        for (String sceneId : scenesNeedDownload) {
            Item sceneItem = sceneMap.get(sceneId);
            if (sceneItem != null) {
                String message = "will download scene: " + Source.getSourceMap(sceneItem.sources).get("filename");
                this.startDownloadResource(sceneId, sceneItem);
                return;
            }
        }

        // Reached only when no remaining id has a shop item. The mark lets the next launch skip
        // recovery, and if writing it throws, the error is only printed and MainActivity still
        // opens.
        dialog.dismiss();
        try {
            Utils.addRecoveredMark();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.openMainActivity();
    }

    /**
     * A file counts as present if the expansion data has it under "images/" or external storage
     * has it under its bare name.
     */
    private boolean isFileExistsAtPath(String fileName) {
        ExpansionManager mgr = ExpansionManager.getInstance();
        return mgr.getInputStream(String.format("images/%s", fileName)) != null
                || mgr.getInputStreamFromExternal(fileName) != null;
    }

    /**
     * Finishing this activity keeps the Back button from returning to the recovery screen.
     */
    final void openMainActivity() {
        Intent launchMain = new Intent(this, MainActivity.class);
        startActivity(launchMain);
        this.finish();
    }

    private void resourcesRecover() {
        CoreDataManager manager = CoreDataManager.getInstance();

        ArrayList<String> filesNeedToCheck = new ArrayList<String>();

        Set<Integer> plantIds = new LinkedHashSet<Integer>();


        this.plantsNeedDownload.clear();

        // Only stores whose source is not "internal" are checked. An identifier such as "plant_7"
        // becomes 7, ids of 2 or below are ignored, and a non-numeric remainder makes parseInt
        // throw NumberFormatException.
        for (PlantStore item : manager.getPlantStores()) {
            if (!item.getFrom().equals("internal")) {
                int plantId = Integer.parseInt(item.getIdentifier().replace("plant_", ""));
                if (plantId > 2 ) {
                    plantIds.add(plantId);
                }
            }
        }

        // Each plant needs 1 + 4 × 9 = 37 files. The first missing one marks the plant and stops
        // the check, and the list is cleared so the next plant starts empty.
        for (Integer plantId : plantIds) {
            filesNeedToCheck.add(String.format("plant_%d@2x.png", plantId));
            for (int i = 1; i <= 4; i++) {
                filesNeedToCheck.add(String.format("plant_%d_%d_d-hd.png", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_t_1_anim.plist", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_t_2_anim.plist", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_t_1_anim-hd.png", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_t_2_anim-hd.png", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_n_1_anim.plist", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_n_2_anim.plist", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_n_1_anim-hd.png", plantId, i));
                filesNeedToCheck.add(String.format("plant_%d_%d_n_2_anim-hd.png", plantId, i));
            }

            for (String fileName : filesNeedToCheck) {
                if (!isFileExistsAtPath(fileName)) {
                    this.plantsNeedDownload.add(plantId);
                    break;
                }
            }
            filesNeedToCheck.clear();
        }

        this.potsNeedDownload.clear();

        // Only pots with id 15 or higher are checked, each against two files.
        for (Pot item : manager.getRawPots()) {
            int id = item.getId().intValue();
            if (id >= 15) {
                filesNeedToCheck.add(String.format("pot_%d_d-hd.png", id));
                filesNeedToCheck.add(String.format("pot_%d_n-hd.png", id));

                for (String fileName : filesNeedToCheck) {
                    if (!isFileExistsAtPath(fileName)) {
                        this.potsNeedDownload.add(id);
                        break;
                    }
                }

                filesNeedToCheck.clear();
            }
        }

        this.scenesNeedDownload.clear();
        for (Scene item : manager.getRawSceneItems()) {
            String identifier = item.getIdentifier();
            // These three scene identifiers are never checked or downloaded.
            if (identifier.equals("default") || identifier.equals("halloween") || identifier.equals("more")) {
                continue;
            }
            filesNeedToCheck.add(String.format("scene-background-%s_d.jpg", identifier));
            filesNeedToCheck.add(String.format("scene-background-%s_n.jpg", identifier));

            for (String fileName : filesNeedToCheck) {
                if (!isFileExistsAtPath(fileName)) {
                    this.scenesNeedDownload.add(identifier);
                    break;
                }
            }

            filesNeedToCheck.clear();

        }

        // The shop request is asynchronous, so the three maps are rebuilt and the download
        // decision is made only inside its callbacks.
        ApiManager api = ApiManager.getInstance();
        api.getShopData(new ApiRequestFinishedListener() {

            @Override
            public void onSuccess(Object obj) {
                Shop shop = (Shop) obj;
                plantArray.clear();
                potArray.clear();
                sceneMap.clear();

                // Lists are sorted by category first; lists in any other category are sorted item
                // by item according to the action method, and methods that are not recognised are
                // ignored.
                for (List list : shop.lists) {
                    int typeId = ApiHelper.getCategory(list.category);
                    if (typeId == FDShopListCategory.FDShopListCategoryPlantNannyPlants) {
                        for (Item item : list.items) {
                            // The action identifier must be numeric here, or parseInt throws
                            // inside the callback.
                            int identifier = Integer.parseInt(item.action.identifier);
                            plantArray.put(identifier, item);
                        }
                    } else if (typeId == FDShopListCategory.FDShopListCategoryPlantNannyPots) {
                        for (Item item : list.items) {
                            int identifier = Integer.parseInt(item.action.identifier);
                            potArray.put(identifier, item);
                        }

                    } else if (typeId == FDShopListCategory.FDShopListCategoryPlantNannyScenes) {
                        for (Item item : list.items) {
                            String identifier = item.action.identifier;
                            sceneMap.put(identifier, item);
                        }
                    } else {
                        for (Item item : list.items) {
                            int type = ApiHelper.getItemActionMethod(item.action.method);
                            switch (type) {
                                case FDShopItemAction.FDShopItemAction_PN_Pot_Seed:
                                    int identifier = Integer.parseInt(item.action.identifier);
                                    potArray.put(identifier, item);
                                    break;
                                case FDShopItemAction.FDShopItemAction_PN_Plant_Download:
                                    identifier = Integer.parseInt(item.action.identifier);
                                    plantArray.put(identifier, item);
                                    break;
                                case FDShopItemAction.FDShopItemAction_PN_Scene_Seed:
                                    String sceneIdentifier = item.action.identifier;
                                    sceneMap.put(sceneIdentifier, item);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                // The total includes ids that may have no shop item; it is used only to show and
                // scale the progress.
                totalRequiredNumber = plantsNeedDownload.size() + potsNeedDownload.size() + scenesNeedDownload.size();
                if (totalRequiredNumber > 0) {
                    // The progress dialog must exist before downloadRequiredFile runs, because
                    // updatePercentage calls it on its first pass.
                    dialog = new RecoverResourceDialog(RecoverActivity.this, R.style.Theme_ShopDialog);
                    dialog.show();
                    downloadRequiredFile();
                } else {
                    // Nothing was missing, so recovery is marked done at once without showing any
                    // dialog.
                    try {
                        Utils.addRecoveredMark();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    openMainActivity();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // A network error and a JSON parse error are handled the same way: nothing is
                // marked, and the user can only close the screen.
                showNetworkErrorDialog();
            }

            @Override
            public void onParseError(JSONException e) {
                showNetworkErrorDialog();
            }
        });
    }

    /**
     * Closing with OK closes both dialogs and finishes the activity without writing the recovered
     * mark.
     */
    final void showNetworkErrorDialog() {
        // Uses mContext, which onCreate sets before any request starts.
        final Dialog errorDialog = new Dialog(mContext, R.style.PN_CenterDialog);
        errorDialog.setContentView(R.layout.dialog_warning_network);

        Button ok = (Button) errorDialog.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                // The progress dialog may not exist yet when the shop request itself fails, which
                // is why it is checked for null.
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });

        errorDialog.show();
    }

    /**
     * Downloads one plant's sources through ResourceManager and either moves the queue forward or
     * stops it with the error dialog.
     */
    private void startDownloadPlant(final Integer plantId, Item item) {
        ResourceManager manager = ResourceManager.getInstance();
        try {
            manager.loadPlant(item.sources, new ResourceDownloadTaskListener() {
                @Override
                public void onResourceDownloaded(Boolean isSuccess) {
                    downloadingPercentage = 0;
                    // A download that did not succeed stops the chain as a failure does.
                    if (!isSuccess) {
                        showNetworkErrorDialog();
                        return;
                    }
                    // The id is removed before re-entering so that the next pass picks a different
                    // id and finishedNumber goes up by one.
                    plantsNeedDownload.remove(plantId);
                    downloadRequiredFile();

                }

                @Override
                public void onResourceDownloadFailed() {
                    downloadingPercentage = 0;
                    showNetworkErrorDialog();
                }

                @Override
                public void onResourceDownloading(int percentage) {
                    // Converts a 0–100 value to a fraction; 50 becomes 0.5, and the progress
                    // dialog is refreshed right away.
                    downloadingPercentage = percentage / 100.0F;
                    updatePercentage();
                }
            }, null);
        } catch (IOException e) {
            e.printStackTrace();
            showNetworkErrorDialog();
        }
    }

    /**
     * Works like startDownloadPlant but for pot sources; success removes the pot id and continues
     * the chain.
     */
    private void startDownloadPot(final Integer potId, Item item) {
        ResourceManager manager = ResourceManager.getInstance();
        try {
            manager.loadPot(item.sources, new ResourceDownloadTaskListener() {
                @Override
                public void onResourceDownloaded(Boolean isSuccess) {
                    downloadingPercentage = 0;
                    if (!isSuccess) {
                        showNetworkErrorDialog();
                        return;
                    }
                    potsNeedDownload.remove(potId);
                    downloadRequiredFile();
                }

                @Override
                public void onResourceDownloadFailed() {
                    downloadingPercentage = 0;
                    showNetworkErrorDialog();
                }

                @Override
                public void onResourceDownloading(int percentage) {
                    downloadingPercentage = percentage / 100.0F;
                    updatePercentage();
                }
            }, null);
        } catch (IOException e) {
            e.printStackTrace();
            showNetworkErrorDialog();
        }
    }

    /**
     * Works like startDownloadPlant but for scene sources keyed by a string id; success removes
     * the scene id and continues the chain.
     */
    private void startDownloadResource(final String sceneId, Item item) {
        ResourceManager manager = ResourceManager.getInstance();
        try {
            manager.loadResource(item.sources, new ResourceDownloadTaskListener() {
                @Override
                public void onResourceDownloaded(Boolean success) {
                    downloadingPercentage = 0;
                    if (!success) {
                        showNetworkErrorDialog();
                        return;
                    }
                    scenesNeedDownload.remove(sceneId);
                    downloadRequiredFile();
                }

                @Override
                public void onResourceDownloadFailed() {
                    downloadingPercentage = 0;
                    showNetworkErrorDialog();
                }

                @Override
                public void onResourceDownloading(int percentage) {
                    downloadingPercentage = percentage / 100.0F;
                    updatePercentage();
                }
            }, null);

        } catch (IOException e) {
            e.printStackTrace();
            showNetworkErrorDialog();
        }
    }

    final void updatePercentage() {
        // The guard avoids dividing by zero and touching the dialog before it exists.
        if (this.totalRequiredNumber > 0) {
            double data = this.finishedNumber + this.downloadingPercentage;
            // Casting truncates; for example, a total of 4 with 1 finished and 0.5 of the current
            // item gives 1.5 / 4 × 100 = 37.5, shown as 37.
            int percentage = (int) (data / this.totalRequiredNumber * 100);
            this.dialog.updatePercentage(percentage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);

        this.mContext = this;
        // The maps are created before resourcesRecover because the shop callback clears and fills
        // them.
        this.plantArray = new SparseArray<Item>();
        this.potArray = new SparseArray<Item>();
        this.sceneMap = new HashMap<String, Item>();

        // A mark left by an earlier run skips all checks and downloads.
        if (Utils.hasRecovered()) {
            this.openMainActivity();
        } else {
            this.resourcesRecover();
        }
    }
}
