/*
 * Defines the mod's two block tags and its settings, which are read from
 * config/selfishvillager.json when Config is first used, or left at their defaults when that file
 * is missing.
 */
package braratro.selfishvillager

import java.io.File
import net.minecraft.*

object SelfishVillager {
    object Tags {
        val NON_PROPERTY = tag("non_property")
        val INTERACTABLE_PROPERTY = tag("interactable_property")

        private fun tag(path: String) = class_6862.method_40092(class_7924.field_41254, class_2960("selfishvillager", path))
    }

    object Config {
        class General(val detectRange: Double = 16.0, val sneakRange: Double = 8.0, val rayTracing: Boolean = true)
        private class Root(val general: General = General())

        /**
         * Keys that are absent from the JSON keep their constructor defaults, so "{}" gives the
         * default settings.
         */
        fun read(json: String) = com.google.gson.Gson().fromJson(json, Root::class.java).general

        var general = File("config/selfishvillager.json").run { if (exists()) read(readText()) else General() }
    }
}
