package com.mivorio.dev685316.app784441;

import android.content.Context;
import android.widget.Toast;

public class Market243242 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market243242_sublink);
        if (LicenseChecker.isAmazonBuild()) {
            String translatedId = LicenseChecker.getAmazonAppId(sublink);
            // An empty translated id means no mapping, so the user gets a toast instead.
            if (translatedId.length() > 0) {
                LicenseChecker.openLink(context, "amzn://apps/" + translatedId, "http://www.amazon.com/gp/mas/dl/" + translatedId);
            }
            else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if (LicenseChecker.isAlternateStoreBuild()) {
            String storeLink = LicenseChecker.getAlternateStoreLink(context, sublink);
            // With no link available nothing opens and no message is shown.
            if (storeLink != null && !storeLink.equals("")) {
                LicenseChecker.openLink(context, storeLink, storeLink);
            }
        }
        else {
            // The web fallback path depends on the sublink's prefix: "details?" and "developer?"
            // go under the store's apps path over http, "dev?" under the same path over https, and
            // anything else under the store root.
            LicenseChecker.openLink(context, "market://" + sublink,
                    (sublink.startsWith("details?") || sublink.startsWith("developer?")) ?
                            "http://play.google.com/store/apps/" + sublink :
                    sublink.startsWith("dev?") ?
                            "https://play.google.com/store/apps/" + sublink :
                            "http://play.google.com/store/" + sublink
            );
        }
    }
}
