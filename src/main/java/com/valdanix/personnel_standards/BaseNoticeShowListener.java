/*
 * Two-method callback letting an implementer show or hide a notice.
 */
package com.valdanix.personnel_standards;

public interface BaseNoticeShowListener {
    void hide();

    void show();
}
