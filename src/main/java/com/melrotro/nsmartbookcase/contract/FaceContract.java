/*
 * Declares an empty contract with no presenter, view or model roles.
 */
package com.melrotro.nsmartbookcase.contract;

public interface FaceContract {
}
