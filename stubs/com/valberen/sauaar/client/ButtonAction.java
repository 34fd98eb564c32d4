// Stand-in for the self-update SDK's dialog button callback.
package com.valberen.sauaar.client;

public interface ButtonAction {
    void onClickOnlyInstallPositiveButton();
    void onClickOnlyInstallNegativeButton();
}
