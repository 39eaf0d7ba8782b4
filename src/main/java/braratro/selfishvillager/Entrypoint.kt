/*
 * Registers two player event handlers that make nearby villagers react when a player breaks or
 * uses a block that counts as village property. Both handlers skip blocks tagged NON_PROPERTY and
 * blocks outside every matching structure start's bounding box. They then ask visibleVillagers
 * which villagers can notice the player. If any can, a sound is played and each of those villagers
 * stores an entry for the player's UUID with the value 10, using a different type constant for
 * breaking than for using.
 */
package braratro.selfishvillager

import kotlin.math.PI
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.minecraft.class_1269
import net.minecraft.class_1646
import net.minecraft.class_1657
import net.minecraft.class_1675
import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_239
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_4139
import net.minecraft.class_5702
import net.minecraft.class_7045
import net.minecraft.class_7924
import org.joml.Vector3d

fun init() {
    // Fabric passes the state the block had before it was broken, so the tag check sees the
    // removed block rather than what replaced it.
    PlayerBlockBreakEvents.AFTER.register { world, player, pos, state, _ ->
        if (state.method_26164(SelfishVillager.Tags.NON_PROPERTY)) return@register

        val registry = world.method_30349().method_30530(class_7924.field_41246)
        // Only blocks inside a village structure count as property
        val structureStarts =
            (world as class_3218).method_27056().method_41035(class_1923(pos)) {
                // Keeps only structure starts whose registry entry carries the structure tag; at
                // least one of their bounding boxes must then contain the block position.
                registry.method_47983(it).method_40220(class_7045.field_37045)
            }
        if (structureStarts.none { it.method_14969().method_14662(pos) }) return@register

        // The search is centred on the broken block, whereas the use handler centres it on the
        // player.
        val villagerEntities = visibleVillagers(world, player, pos)

        if (villagerEntities.isEmpty()) return@register

        // Volume 1.0 here, while the use handler plays the same sound at 2.0.
        player.method_17356(class_3417.field_15008, class_3419.field_15248, 1.0F, 1.0F)

        for (villagerEntity in villagerEntities) {
            villagerEntity.method_21651().method_19072(player.method_5667(), class_4139.field_18425, 10)
        }
    }

    // Every return yields the same constant, so the handler's result never depends on whether
    // villagers reacted.
    UseBlockCallback.EVENT.register { player, world, _, hitResult ->
        if (player.method_7325()) return@register class_1269.field_5811
        if (world !is class_3218) return@register class_1269.field_5811
        if (hitResult.method_17783() != class_239.class_240.field_1332) return@register class_1269.field_5811

        val state = world.method_8320(hitResult.method_17777())
        if (state.method_26164(SelfishVillager.Tags.NON_PROPERTY)) return@register class_1269.field_5811

        // Using a block needs the INTERACTABLE_PROPERTY tag as well, while breaking counts any
        // untagged block inside a village.
        if (!state.method_26164(SelfishVillager.Tags.INTERACTABLE_PROPERTY)) return@register class_1269.field_5811

        val registry = world.method_30349().method_30530(class_7924.field_41246)
        val pos = hitResult.method_17777()
        // Only blocks inside a village structure count as property
        val structureStarts =
            world.method_27056().method_41035(class_1923(pos)) {
                registry.method_47983(it).method_40220(class_7045.field_37045)
            }
        if (structureStarts.none { it.method_14969().method_14662(pos) }) return@register class_1269.field_5811

        // The centre of the player's bounding box becomes a block position, so the villager search
        // follows the player and not the clicked block.
        val playerBlockPos = class_2338.method_49638(player.method_5829().method_1005())
        val villagerEntities = visibleVillagers(world, player, playerBlockPos)

        if (villagerEntities.isEmpty()) return@register class_1269.field_5811

        player.method_17356(class_3417.field_15008, class_3419.field_15248, 2.0F, 1.0F)

        for (villagerEntity in villagerEntities) {
            villagerEntity.method_21651().method_19072(player.method_5667(), class_4139.field_18424, 10)
        }

        class_1269.field_5811
    }
}

/**
 * Finds villagers in a box built from pos and the sneaking or normal range. With rayTracing off,
 * every villager in that box is returned unfiltered.
 */
private fun visibleVillagers(world: class_1937, player: class_1657, pos: class_2338): List<class_1646> {
    val range =
        if (player.method_5715()) SelfishVillager.Config.general.sneakRange
        else SelfishVillager.Config.general.detectRange
    return world.method_8390(class_1646::class.java, class_238(pos, pos).method_1014(range)) { villager ->
        if (!SelfishVillager.Config.general.rayTracing) return@method_8390 true
        if (villager.method_6113()) return@method_8390 false
        val targetVector = player.method_19538().method_1020(villager.method_19538())
        // Angle in degrees between the villager's look direction and the direction to the player
        val angle =
            Vector3d(villager.method_5720().field_1352, villager.method_5720().field_1351, villager.method_5720().field_1350)
                .angle(Vector3d(targetVector.field_1352, targetVector.field_1351, targetVector.field_1350)) * 180 / PI

        // Both hit tests are lazy, so they run only when the angle test passes. Because &&
        // short-circuits, the block test is skipped whenever the entity test returns null. The
        // entity test gets range squared as its limit, so a range of 16 gives 256.
        val entityHitResult by lazy {
            class_1675.method_18075(
                villager,
                villager.method_19538(),
                player.method_19538(),
                player.method_5829(),
                { it == player },
                range * range,
            )
        }
        val blockHitResult by lazy {
            world.method_32880(
                class_5702(villager.method_33571(), player.method_5829().method_1005()) { it.method_26225() },
            )
        }
        // Only villagers whose look direction lies within 70 degrees of the direction to the
        // player can notice.
        if (angle <= 70.0) {
            // A villager at 45 degrees notices the player only if the entity test hits the player
            // and the block ray does not report a block hit. A villager at 90 degrees is rejected
            // without running either test.
            entityHitResult != null &&
                blockHitResult.method_17783() != class_239.class_240.field_1332
        } else {
            false
        }
    }
}
