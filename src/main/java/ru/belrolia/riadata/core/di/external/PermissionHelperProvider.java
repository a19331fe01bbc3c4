package ru.belrolia.riadata.core.di.external;

import ru.belrolia.riadata.core.di.internal.PermissionHelper;
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType;

/**
 * Implemented by activities that run permission checks: gives their helper and shows the warning
 * when a permission was refused.
 */
public interface PermissionHelperProvider {
    PermissionHelper permissionHelper();

    void showPermissionWarning(PermissionWarningType type);
}
