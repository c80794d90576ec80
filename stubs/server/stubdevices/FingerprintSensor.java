// Stand-in for the fingerprint sensor, which a Robolectric run has none of. It takes the place of the system's
// biometric prompt (android.hardware.biometrics.BiometricPrompt, which androidx.biometric's BiometricPrompt shows):
// it keeps the request the app makes, and touch() answers it as a recognised finger does, handing back the app's
// CryptoObject. Tests install it with @Config(shadows = FingerprintSensor.class).
package stubdevices;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = BiometricPrompt.class, minSdk = Build.VERSION_CODES.R)
public class FingerprintSensor {
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        FingerprintSensor.crypto = crypto;
        FingerprintSensor.executor = executor;
        FingerprintSensor.callback = callback;
    }

    /** Whether a prompt waits for a finger. */
    public static boolean waiting() {
        return callback != null;
    }

    /** A recognised finger on the sensor: the waiting prompt succeeds with its CryptoObject. */
    public static void touch() {
        BiometricPrompt.AuthenticationCallback answer = callback;
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(
                BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        reset();
        executor.execute(() -> answer.onAuthenticationSucceeded(result));
    }

    @Resetter
    public static void reset() {
        callback = null;
        crypto = null;
    }
}
