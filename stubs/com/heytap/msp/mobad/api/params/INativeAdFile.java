/* Stand-in for the ad SDK (not rebuilt here): a picture of a native ad. */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
