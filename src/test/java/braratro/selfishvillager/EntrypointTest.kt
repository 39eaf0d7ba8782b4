/*
 * Drives the mod through the stubbed Fabric events in a small village world. Each test then checks
 * the gossip the villagers hold about the player and the sounds the player heard. Mods load once
 * for the whole class, and every test shares the global Config.general.
 */
package braratro.selfishvillager

import net.fabricmc.fabric.api.event.player.*
import net.minecraft.*
import org.junit.Assert.assertEquals
import org.junit.Test

class EntrypointTest : Village() {
    companion object { init { loadMods() } }

    fun gossip(v: class_1646, t: class_4139 = class_4139.field_18425) = v.gossip[p.uuid to t]
    fun broken(vararg vs: class_1646) = breakBlock(at()).let { vs.map { gossip(it) } }

    @Test fun loadingRegistersBothHandlers() = assertEquals(listOf(1, 1), listOf(PlayerBlockBreakEvents.AFTER.size, UseBlockCallback.EVENT.size))

    @Test fun breakingSeenPropertyGivesMinorGossipAndNo() = assertEquals(listOf(10, "entity.villager.no 1.0"), broken(v) + p.heard)

    // Centred on the player, not the chest
    @Test fun usingAContainerGivesMajorGossipAndPasses() = assertEquals(listOf(class_1269.field_5811, 10, "entity.villager.no 2.0"),
        listOf(useBlock(at("minecraft:chest", z = -10)), gossip(v, class_4139.field_18424)) + p.heard)

    @Test fun whoNotices() {
        val far = villager(12.5)
        val hidden = arrayOf(villager(3.5).apply { sleeping = true }, villager(4.5).apply { look = class_243(1.0, 0.0, 0.0) }, villager(18.5))
        assertEquals(listOf(10, null, null, null), broken(far, *hidden))
        // The stone at z=8 blocks the sight line to far, so its gossip stays at 10.
        at("minecraft:stone", 2, 8)
        assertEquals(listOf(10), broken(far))
        SelfishVillager.Config.general = SelfishVillager.Config.read("""{"general":{"rayTracing":false}}""")
        // With ray tracing off, the sleeping villager and the turned-away one notice too, while
        // the villager at 18.5 stays outside the range of 16.
        assertEquals(listOf(20, 10, 10, null), broken(far, *hidden))
        p.sneaking = true
        // Sneaking cuts the range to 8, so far no longer notices.
        assertEquals(listOf(20), broken(far))
        SelfishVillager.Config.general = SelfishVillager.Config.read("{}")
    }

    /**
     * Breaking grass, breaking a block above the village box's top at y=9, using a plank, and a
     * spectator using a chest all add no gossip.
     */
    @Test fun rulesLeaveGossipUnchanged() {
        breakBlock(at("minecraft:grass"))
        breakBlock(at(y = 10))
        useBlock(at(z = -1))
        p.spectator = true
        useBlock(at("minecraft:chest", z = -1))
        assertEquals(0, v.gossip.size)
        val far = villager(20.5) // beyond the entity ray's reach
        breakBlock(at(z = 5))
        assertEquals(null, gossip(far))
    }
}
