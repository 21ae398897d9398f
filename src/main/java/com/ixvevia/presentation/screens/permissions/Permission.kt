package com.ixvevia.presentation.screens.permissions

import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

/**
 * Subclasses override the properties they declare, so reads return the subclass values, not what
 * reaches this constructor.
 */
sealed class Permission(
    open val id: String,
    open val name: String,
    open val desc: String,
    open val guideImage: String = "",
    open val intentAction: String = ACTION_APPLICATION_DETAILS_SETTINGS,
    open val tag: String = "default",
    open val manufacturer: String = "",
    open val offManufacturer: List<String> = emptyList(),
) {
    /**
     * Does not override manufacturer or offManufacturer, so these always read as an empty string
     * and empty list.
     */
    data class AndroidPermission(
        override val id: String,
        override val name: String,
        override val desc: String,
        override val guideImage: String = "",
        override val intentAction: String = ACTION_APPLICATION_DETAILS_SETTINGS,
        override val tag: String = "default"
    ) : Permission(id, name, desc, guideImage, intentAction, tag)

    /**
     * manufacturer and offManufacturer come first, so positional calls must supply them before id.
     */
    data class OEMPermission(
        override val manufacturer: String = "",
        override val offManufacturer: List<String> = listOf(),
        override val id: String,
        override val name: String,
        override val desc: String,
        override val guideImage: String = "",
        override val intentAction: String = ACTION_APPLICATION_DETAILS_SETTINGS,
        override val tag: String = "default"
    ) : Permission(id, name, desc, guideImage, intentAction, tag, manufacturer)
}
