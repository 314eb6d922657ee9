/*
 * Defines three user roles as plain enum constants, declared from USER to ADMIN.
 */
package com.velvaza.wbear.app.ui.premium

enum class WUserRole {
    USER,
    DEV,
    ADMIN
}
