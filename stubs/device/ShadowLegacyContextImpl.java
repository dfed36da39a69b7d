/*
 * Stand-in for the phone (with Robolectric): Android refuses an implicit service intent only to
 * apps that target API 21 or later, as the game's billing bind (PurchaseActivity) shows; this
 * keeps that rule, which Robolectric applies to every app.
 */
package device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.Intent;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        // Apps that target 21 or later get Robolectric's own check unchanged; below 21 every
        // service intent passes, explicit or not.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
            super.validateServiceIntent(service);
    }
}
