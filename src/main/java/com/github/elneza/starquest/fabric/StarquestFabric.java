/*
 * Fabric entry point that hands common initialisation to `StarquestCommon.init` on mod load.
 */
package com.github.elneza.starquest.fabric;

import com.github.elneza.starquest.StarquestCommon;

import net.fabricmc.api.ModInitializer;

public final class StarquestFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        StarquestCommon.init();
    }
}
