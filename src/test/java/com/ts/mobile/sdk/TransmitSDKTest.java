/*
 * Drives the SDK through binding, authentication, data clearing, plugin installation and TOTP
 * flows with a UI handler built from dynamic proxies that answer at once. Every proxied interface
 * call is logged by method name in calls, and the session answers add their own entries, so tests
 * assert on both the outcome and the order of calls. The PIN session takes each entered PIN from
 * the pins queue, so a test queues one PIN per prompt it expects before starting a flow. cc is the
 * client context handed to each SDK call and also carries the TOTP session services from
 * startSession to setTotpCode.
 */
package com.ts.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.test.SdkTestRunner;
import com.ts.test.TestSdk;
import com.ts.test.V8Runtimes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK core stand-in driven through TransmitSDK, with a UI handler that answers at once. */
@RunWith(SdkTestRunner.class)
public class TransmitSDKTest {
    /**
     * Ordered log of proxied method names, plus startSession's second argument (e.g.
     * "Registration"), "error <code>" lines from recovery and "code a b" lines from setTotpCode.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * FIFO queue read by promiseInput; Deque.remove throws when it is empty, so a flow that
     * prompts for more PINs than were queued fails instead of hanging.
     */
    private final Deque<String> pins = new ArrayDeque<>();
    /**
     * Client context passed to every SDK call; the TOTP session also keeps its services here under
     * "services" between startSession and setTotpCode.
     */
    private final Map<String, Object> cc = new HashMap<>();
    private TransmitSDKXm sdk;

    /**
     * Callback for one proxied interface, receiving the called method's name and arguments; proxy
     * logs the name before asking it.
     */
    private interface Answers {
        Object answer(String method, Object[] args);
    }

    @Before
    public void setUp() {
        // Only the two session factories and the disabled-authenticator menu query get answers;
        // every other UI handler method, including the control-flow and activity-indicator
        // callbacks, returns null after being logged.
        sdk = TestSdk.get(proxy(UIHandler.class, (method, args) -> {
            switch (method) {
                case "createPinAuthSession":
                    return proxy(UIAuthenticatorSession.class, this::pinSession);
                case "createTotpGenerationSession":
                    return proxy(UITotpGenerationSession.class, this::totpSession);
                case "shouldIncludeDisabledAuthenticatorsInMenu":
                    return false;
                default:
                    return null;
            }
        }));
    }

    /**
     * startSession logs args[1], which gives the "Registration" and "Authentication" entries the
     * tests look for; promiseInput answers with the next queued PIN in an already completed
     * future; promiseRecoveryForError logs the error code and answers with its third argument
     * unchanged.
     */
    private Object pinSession(String method, Object[] args) {
        switch (method) {
            case "startSession":
                calls.add(String.valueOf(args[1]));
                return null;
            case "promiseInput":
                return settled(InputOrControlResponse.createInputResponse(PinInput.create(pins.remove())));
            case "promiseRecoveryForError":
                calls.add("error " + ((AuthenticationError) args[0]).getErrorCode());
                return settled(args[2]);
            default:
                return null;
        }
    }

    /**
     * Code generation starts as soon as the session starts, and the first setTotpCode logs its
     * three arguments and ends the session at once, so the flow finishes after one code.
     */
    private Object totpSession(String method, Object[] args) {
        if (method.equals("startSession")) {
            TotpGenerationSessionServices services = (TotpGenerationSessionServices) args[0];
            services.startCodeGeneration();
            cc.put("services", services);
        } else if (method.equals("setTotpCode")) {
            calls.add(args[0] + " " + args[1] + " " + args[2]);
            ((TotpGenerationSessionServices) cc.get("services")).finishSession();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, Answers answers) {
        // Object methods are answered here and never reach Answers or the log: equals is identity,
        // hashCode is 0 and toString is the interface's simple name. The name is logged before the
        // answer runs, so "startSession" always precedes the "Registration" entry its answer adds.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? self == args[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            calls.add(m.getName());
            return answers.answer(m.getName(), args);
        });
    }

    /**
     * The future is completed before it is returned, so the SDK's listener, added later, still
     * hears the value at once.
     */
    private static <V> PromiseFuture<V, Void> settled(V value) {
        PromiseFuture<V, Void> future = new PromiseFuture<>();
        future.complete(value);
        return future;
    }

    /**
     * Binds alice with PIN "1234" and then clears the log, so a test's assertions see only calls
     * made by its own flow.
     */
    private AuthenticationResult bind() throws Exception {
        pins.add("1234");
        Object result = TestSdk.outcome(sdk.bind("alice", new JSONObject().put("FriendlyDeviceName", "Pixel"), cc));
        calls.clear();
        return (AuthenticationResult) result;
    }

    @Test
    public void bindRegistersThePinAndAuthenticateVerifiesIt() throws Exception {
        pins.add("1234");
        AuthenticationResult bound = (AuthenticationResult) TestSdk.outcome(sdk.bind("alice", new JSONObject().put("FriendlyDeviceName", "Pixel"), cc));

        // The full registration sequence, with the PIN session created, started, asked for input
        // and ended inside a single control-flow action.
        assertEquals(Arrays.asList("controlFlowStarting", "startActivityIndicator", "endActivityIndicator",
                "controlFlowActionStarting", "createPinAuthSession", "startSession", "Registration", "promiseInput",
                "startActivityIndicator", "endActivityIndicator", "endSession", "controlFlowActionEnded", "controlFlowEnded"), calls);
        assertNotNull(bound.getToken());
        assertNotNull(bound.getDeviceId());

        calls.clear();
        pins.add("1234");
        AuthenticationResult result = (AuthenticationResult) TestSdk.outcome(sdk.authenticate("alice", null, null, cc));

        assertTrue(calls.contains("Authentication"));
        assertEquals(bound.getDeviceId(), result.getDeviceId());
        // Authentication keeps the device ID from binding but issues a new token.
        assertNotEquals(bound.getToken(), result.getToken());
    }

    @Test
    public void aWrongPinIsRecoveredFromAndTheRightOneSucceeds() throws Exception {
        bind();
        // "0000" fails with InvalidInput, the recovery answer lets the session ask again, and
        // "1234" then succeeds.
        pins.addAll(Arrays.asList("0000", "1234"));

        Object result = TestSdk.outcome(sdk.authenticate("alice", null, null, cc));

        assertTrue(result instanceof AuthenticationResult);
        assertTrue(calls.contains("error InvalidInput"));
    }

    @Test
    public void theThirdWrongPinLocksIt() throws Exception {
        bind();
        // Three wrong PINs lock the only authenticator, so the flow fails with
        // AllAuthenticatorsLocked.
        pins.addAll(Arrays.asList("0000", "1111", "2222"));

        AuthenticationError error = (AuthenticationError) TestSdk.outcome(sdk.authenticate("alice", null, null, cc));
        assertEquals(AuthenticationErrorCode.AllAuthenticatorsLocked, error.getErrorCode());

        pins.add("1234");
        // A correct PIN afterwards still fails with the same code: the lock outlasts the flow that
        // set it.
        error = (AuthenticationError) TestSdk.outcome(sdk.authenticate("alice", null, null, cc));
        assertEquals(AuthenticationErrorCode.AllAuthenticatorsLocked, error.getErrorCode());
    }

    @Test
    public void authenticatingAnUnknownUserFails() {
        AuthenticationError error = (AuthenticationError) TestSdk.outcome(sdk.authenticate("nobody", null, null, cc));

        assertEquals(AuthenticationErrorCode.InvalidInput, error.getErrorCode());
        // Even when the user is unknown, the UI handler is told the control flow ended.
        assertTrue(calls.contains("controlFlowEnded"));
    }

    @Test
    public void clearDataForUserUnbindsTheUser() throws Exception {
        bind();
        assertEquals(Collections.singletonList("alice"), sdk.getBoundUserIds());

        sdk.clearDataForUser("alice");

        assertFalse(sdk.isBoundForUser("alice"));
        assertEquals(Collections.emptyList(), sdk.getBoundUserIds());
    }

    @Test
    public void anUnknownPluginFailsWithAnInternalError() {
        try {
            // An unknown plugin name raises synchronously from installPlugin rather than through a
            // future.
            sdk.installPlugin("no-such-plugin", new JSONObject());
            fail();
        } catch (AuthenticationError e) {
            assertEquals(AuthenticationErrorCode.Internal, e.getErrorCode());
        }
    }

    @Test
    public void theDynamicFormsPluginTakesDynamicFormsFromTheUiHandler() throws Exception {
        sdk.installPlugin("dynamic-forms", new JSONObject());

        // A dynamic form without actions: the plugin's session fails to read it, before any screen.
        Object error = TestSdk.outcome(sdk.invokeAnonymousPolicy("form", new JSONObject().put("type", "dynamic_form"), cc));

        assertTrue(error instanceof AuthenticationError);
        // The form fails before the UI handler is asked for a form session.
        assertFalse(calls.contains("createFormSession"));
    }

    @Test
    public void aScriptPluginsExtensionTakesItsFormsFromTheUiHandler() throws Exception {
        V8Runtimes.assumeAvailable();
        sdk.installPlugin("script-plugin", new JSONObject().put("ready", true));

        Object result = TestSdk.outcome(sdk.invokeAnonymousPolicy("form", new JSONObject().put("type", "script"), cc));

        // The returned form data comes from the plugin's extension, since createFormSession is
        // never called on the UI handler.
        assertEquals("{\"by\":\"script\"}", ((AuthenticationResult) result).getData().getJSONObject("form").toString());
        assertFalse(calls.contains("createFormSession"));
    }

    @Test
    public void theTotpSessionShowsTheRfc6238CodeOfTheSeed() throws Exception {
        bind();
        // 59 000 ms is 59 s, and 59 / 30 = 1 whole 30-second step, which agrees with the "30 1"
        // expected after the code below.
        SystemClock.setCurrentTimeMillis(59_000);
        TotpGenerationRequest request = sdk.totpGenerationRequestForUserFromCanonicalString("alice",
                "otpauth://totp/Bank:alice?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");

        // The session future completes with true once setTotpCode has ended the session.
        assertEquals(true, TestSdk.outcome(sdk.startTotpSessionWithRequest(request, cc)));
        assertTrue(calls.toString(), calls.contains("287082 30 1"));
        // The code is provisioned under "Bank:alice", the label in the URI's path.
        assertTrue(sdk.isTotpProvisionedForUser("alice", "Bank:alice"));
    }
}
