// Stand-in for the OAID helper library's callback (no registry serves it).
package com.duoyou.api.oaid;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
