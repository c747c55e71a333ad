package host;

import android.content.pm.SigningDetails;
import android.content.pm.SigningInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Part of the host's stand-in: a parsed APK reports the certificates that it is signed with, as
 * on a phone (Robolectric's own SigningInfo answers only what a test set).
 */
@Implements(SigningInfo.class)
public class ShadowApkSigningInfo extends ShadowSigningInfo {
    @RealObject
    private SigningInfo realSigningInfo;

    @Implementation
    protected void __constructor__(SigningDetails details) {
        Shadow.invokeConstructor(SigningInfo.class, realSigningInfo, ClassParameter.from(SigningDetails.class, details));
        setSignatures(details.getSignatures());
        setPastSigningCertificates(details.getPastSigningCertificates());
    }
}
