/*
 * Builds generic inputs for authenticators that act on targets. One path wraps a concrete
 * authenticator input and starts with an empty target list. Two other paths carry only a target
 * selection, either a single target or a caller-supplied list, and leave the authenticator input
 * unset.
 */
package com.ts.mobile.sdk.impl;

import androidx.annotation.NonNull;

import com.ts.mobile.sdk.AuthenticatorTarget;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TargetBasedAuthenticatorInputImpl<ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget>
        extends TargetBasedAuthenticatorInput {
    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget>
    TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> createAuthenticatorInputImpl(ConcreteAuthenticatorInputType authenticatorInputResponse) {
        // The raw constructor call is assigned to a parameterized variable, an unchecked
        // conversion that relies on the type parameters matching at the call site.
        TargetBasedAuthenticatorInputImpl<ConcreteAuthenticatorInputType, TargetType> targetBasedInputResponse = new TargetBasedAuthenticatorInputImpl();
        targetBasedInputResponse.setAuthenticatorInput(authenticatorInputResponse);
        // A new empty ArrayList, so this path never has a null target list and the list can be
        // added to later.
        targetBasedInputResponse.setSelectedTargets(new ArrayList<TargetType>());
        return targetBasedInputResponse;
    }

    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget>
    TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> createTargetSelectionRequestImpl(TargetType selectedTarget) {
        TargetBasedAuthenticatorInputImpl<ConcreteAuthenticatorInputType, TargetType> targetBasedAuthenticatorInput = new TargetBasedAuthenticatorInputImpl();
        // Arrays.asList yields a fixed-size list of exactly one element, even for a null target;
        // adding or removing elements on it throws UnsupportedOperationException.
        targetBasedAuthenticatorInput.setSelectedTargets(Arrays.asList(selectedTarget));
        return targetBasedAuthenticatorInput;
    }

    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget>
    TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> createTargetsSelectionRequestImpl(@NonNull List<TargetType> selectedTargets) {
        TargetBasedAuthenticatorInputImpl<ConcreteAuthenticatorInputType, TargetType> targetBasedAuthenticatorInput = new TargetBasedAuthenticatorInputImpl();
        // The list is handed to setSelectedTargets as received.
        targetBasedAuthenticatorInput.setSelectedTargets(selectedTargets);
        return targetBasedAuthenticatorInput;
    }
}
