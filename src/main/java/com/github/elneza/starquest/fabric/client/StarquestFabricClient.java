/*
 * Fabric client entry point that forwards client setup to `StarquestClient.initClient` during
 * client initialisation.
 */
package com.github.elneza.starquest.fabric.client;

import com.github.elneza.starquest.client.StarquestClient;

import net.fabricmc.api.ClientModInitializer;

public final class StarquestFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        StarquestClient.initClient();
    }
}
