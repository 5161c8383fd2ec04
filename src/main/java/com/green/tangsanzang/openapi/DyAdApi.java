/*
 * Returns the object from OpenApi.getInstance(), typed as the public IDyAdApi interface.
 */
package com.green.tangsanzang.openapi;

import com.green.tangsanzang.sdk.utis.OpenApi;

/**
 * SDK入口
 */
public class DyAdApi {

    public static IDyAdApi getDyAdApi() {
        return OpenApi.getInstance();
    }
}
