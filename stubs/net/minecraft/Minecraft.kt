// A plain stand-in for the parts of Minecraft 1.20.1 the mod calls, under their intermediary names.
package net.minecraft

import java.util.UUID

data class class_243(val field_1352: Double, val field_1351: Double, val field_1350: Double) {
    operator fun get(i: Int) = listOf(field_1352, field_1351, field_1350)[i]
    fun map(f: (Int) -> Double) = class_243(f(0), f(1), f(2))
    fun method_1020(o: class_243) = map { this[it] - o[it] }
}
data class class_2338(val v: class_243) { companion object { fun method_49638(p: class_243) = class_2338(p.map { Math.floor(p[it]) }) } }
class class_238(val a: class_243, val b: class_243) {
    constructor(p: class_2338, q: class_2338) : this(p.v, q.v)
    fun method_1014(r: Double) = class_238(a.map { a[it] - r }, b.map { b[it] + r })
    fun method_1005() = a.map { (a[it] + b[it]) / 2 }
    fun has(p: class_243) = (0..2).all { p[it] in a[it]..b[it] }
    fun method_14662(p: class_2338) = has(p.v)
}
fun walk(a: class_243, b: class_243) = (0..256).map { t -> a.map { a[it] + (b[it] - a[it]) * t / 256 } }

class class_1923(p: class_2338)
class class_2960(val ns: String, val path: String)
object class_7924 { val field_41246 = "structure"; val field_41254 = "block" }
class class_6862(val id: class_2960) {
    val ids by lazy { com.google.gson.JsonParser.parseString(javaClass.getResource("/data/${id.ns}/tags/blocks/${id.path}.json")!!.readText()).asJsonObject["values"].asJsonArray.map { it.asString } }
    companion object { fun method_40092(r: String, id: class_2960) = class_6862(id) }
}
object class_7045 { val field_37045 = class_6862(class_2960("minecraft", "village")) }
class class_3195(vararg val tags: class_6862) { fun method_40220(t: class_6862) = t in tags }
class class_3449(val s: class_3195, val box: class_238) { fun method_14969() = box }
object class_5455 { fun method_30530(r: String) = this; fun method_47983(s: class_3195) = s }
class class_2680(val id: String, val opaque: Boolean = true) {
    fun method_26225() = opaque
    fun method_26164(t: class_6862) = id in t.ids
}
open class class_239(val t: class_240) {
    fun method_17783() = t
    enum class class_240 { field_1333, field_1332 }
}
/**
 * A miss holds no position here, so method_17777 throws on it, while in the game a miss still has
 * a block position.
 */
class class_3965(val p: class_2338?) : class_239(if (p == null) class_240.field_1333 else class_240.field_1332) { fun method_17777() = p!! }
class class_3966(e: class_1297)
class class_5702(val a: class_243, val b: class_243, val p: (class_2680) -> Boolean)

abstract class class_1937 {
    val blocks = HashMap<class_2338, class_2680>()
    val entities = ArrayList<class_1297>()
    fun method_30349() = class_5455
    fun method_8320(p: class_2338) = blocks[p] ?: class_2680("minecraft:air", false)
    fun <T : class_1297> method_8390(c: Class<T>, b: class_238, p: (T) -> Boolean) = entities.filterIsInstance(c).filter { b.has(it.pos) && p(it) }
    fun method_32880(c: class_5702) = class_3965(walk(c.a, c.b).map(class_2338::method_49638).find { c.p(method_8320(it)) })
}
class class_3218 : class_1937() {
    val starts = ArrayList<class_3449>()
    fun method_27056() = this
    /**
     * Ignores the chunk and returns every matching start, whereas the game returns only the starts
     * referenced by that chunk.
     */
    fun method_41035(c: class_1923, p: (class_3195) -> Boolean) = starts.filter { p(it.s) }
}

open class class_1297(val world: class_1937, val h: Double) {
    init { world.entities += this }
    var pos = class_243(0.0, 0.0, 0.0)
    var look = pos
    var sneaking = false
    fun method_19538() = pos
    fun method_5720() = look
    fun method_5715() = sneaking
    fun method_5829() = class_238(pos.method_1020(class_243(0.3, 0.0, 0.3)), pos.method_1020(class_243(-0.3, -h, -0.3)))
    /**
     * Every entity's eyes sit at 0.85 of its height here, which puts a player's at 1.53, whereas
     * the game gives a standing player 1.62.
     */
    fun method_33571() = pos.method_1020(class_243(0.0, -h * 0.85, 0.0))
}
object class_1675 {
    /**
     * The box argument is ignored here, whereas the game only tests entities inside it.
     */
    fun method_18075(e: class_1297, a: class_243, b: class_243, box: class_238, p: (class_1297) -> Boolean, d: Double) = walk(a, b).firstNotNullOfOrNull { v ->
        e.world.entities.find { it != e && p(it) && it.method_5829().has(v) && v.method_1020(a).let { l -> (0..2).sumOf { l[it] * l[it] } } < d }
    }?.let(::class_3966)
}

enum class class_4139 { field_18424, field_18425 }
class class_1646(w: class_1937) : class_1297(w, 1.95) {
    var sleeping = false
    val gossip = HashMap<Pair<UUID, class_4139>, Int>()
    fun method_6113() = sleeping
    fun method_21651() = this
    fun method_19072(u: UUID, t: class_4139, v: Int) { gossip.merge(u to t, v, Int::plus) }
}
object class_3417 { val field_15008 = "entity.villager.no" }
enum class class_3419 { field_15248 }
enum class class_1269 { field_5811 }
class class_1657(w: class_1937) : class_1297(w, 1.8) {
    val uuid = UUID.randomUUID()
    var spectator = false
    val heard = ArrayList<String>()
    fun method_5667() = uuid
    fun method_7325() = spectator
    fun method_17356(s: String, c: class_3419, v: Float, pitch: Float) { heard += "$s $v" }
}
