// A plain stand-in for the Fabric API, and for its loader and the game that fire its events.
package net.fabricmc.fabric.api.event.player

import net.minecraft.*

class Event<T> : ArrayList<T>() { fun register(l: T) = add(l) }
object PlayerBlockBreakEvents { val AFTER = Event<(class_1937, class_1657, class_2338, class_2680, Any?) -> Unit>() }
object UseBlockCallback { val EVENT = Event<(class_1657, class_1937, Any?, class_3965) -> class_1269>() }

fun loadMods() = com.google.gson.JsonParser.parseReader(Event::class.java.getResourceAsStream("/fabric.mod.json")!!.reader()).asJsonObject["entrypoints"]
    .asJsonObject["main"].asJsonArray.forEach { val (c, m) = it.asJsonObject["value"].asString.split("::"); Class.forName(c).getMethod(m).invoke(null) }

open class Village {
    val w = class_3218().apply { starts += class_3449(class_3195(class_7045.field_37045), class_238(class_243(-20.0, 0.0, -20.0), class_243(20.0, 9.0, 20.0))) }
    val p = class_1657(w).apply { pos = class_243(0.5, 1.0, 0.5) }
    val v = villager(6.5)
    fun villager(z: Double) = class_1646(w).apply { pos = class_243(0.5, 1.0, z); look = class_243(0.0, 0.0, -1.0) }
    fun at(id: String = "minecraft:oak_planks", y: Int = 1, z: Int = 1) = class_2338(class_243(0.0, y + 0.0, z + 0.0)).also { w.blocks[it] = class_2680(id) }
    fun breakBlock(pos: class_2338) = w.blocks.remove(pos)!!.let { s -> PlayerBlockBreakEvents.AFTER.forEach { it(w, p, pos, s, null) } }
    /**
     * Here the hand is null and a second listener makes the call throw, unlike Fabric, which
     * passes a hand and asks each listener in turn until one does not pass.
     */
    fun useBlock(pos: class_2338) = UseBlockCallback.EVENT.single()(p, w, null, class_3965(pos))
}

fun main() = Village().run {
    loadMods()
    breakBlock(at())
    useBlock(at("minecraft:chest", z = -1))
    println("${v.gossip} ${p.heard}")
}
