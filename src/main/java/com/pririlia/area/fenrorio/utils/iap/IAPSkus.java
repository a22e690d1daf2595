package com.pririlia.area.fenrorio.utils.iap;

/**
 * CONSUMABLE_SKUS is empty, so the real path acknowledges every sku and consumes none.
 */
public class IAPSkus {
    // Skus that are consumed after purchase.
    final static String[] CONSUMABLE_SKUS = {
    };
    // Skus whose details are queried for the inventory.
    final static String[] INVENTORY_SKUS = {
            "sku_all_game_modes_unlocked",
            "sku_no_ads_and_offline_mode"
    };
}
