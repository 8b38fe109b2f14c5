package com.ralbenia.client.emotion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Optionale Reflection-Brücke zu Figura.
 *
 * <b>Figura ist NICHT notwendig.</b> Alle Methoden prüfen, ob Figura geladen ist
 * und geben <code>false</code> zurück bzw. machen nichts, wenn nicht.
 *
 * <ul>
 *   <li>Figura ist optional – kein Crash ohne Figura, keine harte Abhängigkeit.</li>
 *   <li>Bone-Caching für Reset auf Neutral.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class FiguraCompat {

	// Einmal beim Laden der Klasse ermittelt
	private static final boolean FIGURA_LOADED = FabricLoader.getInstance().isModLoaded("figura");

	/**
	 * initialized is set before any lookup, so init runs at most once even when it fails. After a
	 * failure broken stays true and every entry point returns early.
	 */
	private static boolean initialized = false;
	private static boolean broken = false;

	// ── Reflection-Handles ──
	private static Method getAvatarForPlayer;
	private static Field panicField;
	private static Field loadedField;
	private static Field rendererField;
	private static Field rootField;
	private static Field figuraAvatarField;
	private static boolean armorFieldLookupDone = false;

	private static Class<?> figuraModelPartClass;
	private static Field partNameField;
	private static Field partChildrenField;
	private static Method setOffsetRotMethod;

	private FiguraCompat() {
		// Utility class — don't instantiate
	}

	private static void init() {
		initialized = true;
		try {
			Class<?> manager = Class.forName("org.figuramc.figura.avatar.AvatarManager");
			Class<?> avatar = Class.forName("org.figuramc.figura.avatar.Avatar");
			Class<?> renderer = Class.forName("org.figuramc.figura.model.rendering.AvatarRenderer");
			figuraModelPartClass = Class.forName("org.figuramc.figura.model.FiguraModelPart");

			getAvatarForPlayer = manager.getMethod("getAvatarForPlayer", UUID.class);
			panicField = manager.getField("panic");
			loadedField = avatar.getField("loaded");
			rendererField = avatar.getField("renderer");
			rootField = renderer.getField("root");
			partNameField = figuraModelPartClass.getField("name");
			partChildrenField = figuraModelPartClass.getField("children");
			// Call sites pass three doubles, which box to Double and fit all three parameters,
			// including the Object one.
			setOffsetRotMethod = figuraModelPartClass.getMethod("setOffsetRot",
					Object.class, Double.class, Double.class);
		} catch (Throwable t) {
			// Any Throwable, such as a missing class or renamed member, marks the bridge broken.
			// Handles assigned before the failure stay set, but callers check broken first.
			broken = true;
		}
	}

	/**
	 * @return true if the player has a loaded Figura avatar whose renderer has a root part
	 */
	public static boolean hasCustomModel(UUID uuid) {
		if (!FIGURA_LOADED || uuid == null) return false;
		if (!initialized) init();
		if (broken) return false;

		try {
			// While the static panic flag is set, every avatar is reported as having no custom
			// model.
			if (panicField.getBoolean(null)) return false;
			Object avatar = getAvatarForPlayer.invoke(null, uuid);
			if (avatar == null) return false;
			if (!loadedField.getBoolean(avatar)) return false;
			// Require a renderer with a root part, not just a loaded avatar.
			Object renderer = rendererField.get(avatar);
			return renderer != null && rootField.get(renderer) != null;
		} catch (Throwable t) {
			return false;
		}
	}

	// ══════════════════════════════════════════════════════════════
	// ── Bend system: applies arm/leg bends to Figura bones ──
	// ══════════════════════════════════════════════════════════════

	/** Cached bend bones for a single Figura avatar. */
	@Environment(EnvType.CLIENT)
	private static class AvatarBendBones {
		final List<Object> rightArmBones = new ArrayList<>();
		final List<Object> leftArmBones = new ArrayList<>();
		final List<Object> rightLegBones = new ArrayList<>();
		final List<Object> leftLegBones = new ArrayList<>();
		boolean hasBones = false;
	}

	/** Weak cache: avatar instance → bend bones found via tree scan. */
	private static final Map<Object, AvatarBendBones> BONE_CACHE =
			new WeakHashMap<>();

	/**
	 * Apply arm/leg bend rotations to a player's Figura model.
	 *
	 * @param uuid       player UUID
	 * @param rArmBend   right arm bend (radians)
	 * @param lArmBend   left arm bend (radians)
	 * @param rLegBend   right leg bend (radians)
	 * @param lLegBend   left leg bend (radians)
	 */
	public static void applyFiguraBends(UUID uuid, float rArmBend, float lArmBend,
										float rLegBend, float lLegBend) {
		if (!FIGURA_LOADED || uuid == null) return;
		if (!initialized) init();
		if (broken) return;
		if (setOffsetRotMethod == null) return;

		try {
			if (panicField.getBoolean(null)) return;
			Object avatar = getAvatarForPlayer.invoke(null, uuid);
			if (avatar == null) return;
			if (!loadedField.getBoolean(avatar)) return;

			AvatarBendBones bones = getOrCreateBendBones(avatar);
			if (bones == null || !bones.hasBones) return;

			// setOffsetRot is given degrees. For example, 0.5 rad becomes about 28.65, and a leg
			// bend of 0.5 rad becomes about -28.65.
			double rArmDeg = Math.toDegrees(rArmBend);
			double lArmDeg = Math.toDegrees(lArmBend);
			// Leg bends are applied with the opposite sign
			double rLegDeg = -Math.toDegrees(rLegBend);
			double lLegDeg = -Math.toDegrees(lLegBend);

			// Each call sets the whole offset rotation, so Y and Z are zeroed every time. An
			// exception stops the remaining bones, and bones already updated keep their new
			// values.
			for (Object part : bones.rightArmBones)
				setOffsetRotMethod.invoke(part, rArmDeg, 0.0, 0.0);
			for (Object part : bones.leftArmBones)
				setOffsetRotMethod.invoke(part, lArmDeg, 0.0, 0.0);
			for (Object part : bones.rightLegBones)
				setOffsetRotMethod.invoke(part, rLegDeg, 0.0, 0.0);
			for (Object part : bones.leftLegBones)
				setOffsetRotMethod.invoke(part, lLegDeg, 0.0, 0.0);

		} catch (Throwable ignored) {}
	}

	/**
	 * Reset arm/leg bend offsets on a single player's Figura model (neutral).
	 */
	public static void resetFiguraBends(UUID uuid) {
		// This does not call init, so nothing is reset before some other entry point has run. Only
		// avatars already in BONE_CACHE are touched. Panic and loaded state are not checked, and
		// the cache entry is kept.
		if (!FIGURA_LOADED || uuid == null || !initialized
				|| broken || setOffsetRotMethod == null) return;

		try {
			Object avatar = getAvatarForPlayer.invoke(null, uuid);
			if (avatar == null) return;

			AvatarBendBones bones = BONE_CACHE.get(avatar);
			if (bones != null) resetBones(bones);
		} catch (Throwable ignored) {}
	}

	/**
	 * Reset arm/leg bend offsets on ALL cached Figura avatars.
	 */
	public static void resetAllFiguraBends() {
		if (!FIGURA_LOADED || !initialized || broken || setOffsetRotMethod == null) return;

		try {
			// Weak keys let avatars that are no longer referenced drop out, so only cached avatars
			// still alive are reset.
			for (AvatarBendBones bones : BONE_CACHE.values()) {
				if (bones != null) resetBones(bones);
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * One failing call skips the rest of this avatar's bones. Because it is caught here,
	 * resetAllFiguraBends still moves on to the next avatar.
	 */
	private static void resetBones(AvatarBendBones bones) {
		try {
			for (Object part : bones.rightArmBones)
				setOffsetRotMethod.invoke(part, 0.0, 0.0, 0.0);
			for (Object part : bones.leftArmBones)
				setOffsetRotMethod.invoke(part, 0.0, 0.0, 0.0);
			for (Object part : bones.rightLegBones)
				setOffsetRotMethod.invoke(part, 0.0, 0.0, 0.0);
			for (Object part : bones.leftLegBones)
				setOffsetRotMethod.invoke(part, 0.0, 0.0, 0.0);
		} catch (Throwable ignored) {}
	}

	/** Scan the Figura model tree and cache relevant bend bones. */
	private static AvatarBendBones getOrCreateBendBones(Object avatar) {
		// A result is cached per avatar object even when no bones were found. A model without bend
		// bones is scanned once, and later changes to its tree are not picked up.
		AvatarBendBones bones = BONE_CACHE.get(avatar);
		if (bones != null) return bones;

		try {
			Object renderer = rendererField.get(avatar);
			// A missing renderer or root returns null without caching, so the scan is retried on
			// the next call.
			if (renderer == null) return null;
			Object root = rootField.get(renderer);
			if (root == null) return null;

			bones = new AvatarBendBones();
			scanBendBones(root, "", bones);
			bones.hasBones = !bones.rightArmBones.isEmpty() || !bones.leftArmBones.isEmpty()
					|| !bones.rightLegBones.isEmpty() || !bones.leftLegBones.isEmpty();

			BONE_CACHE.put(avatar, bones);
			return bones;
		} catch (Throwable t) {
			// Scan failures are not cached either, so they are retried each call.
			return null;
		}
	}

	/**
	 * Recursively walk the Figura FiguraModelPart tree and identify
	 * bend-relevant bones by their name. Does not descend into a part
	 * once it has been recorded as a bend joint.
	 */
	private static void scanBendBones(Object part, String branchPath,
									  AvatarBendBones result) throws Exception {
		if (part == null) return;

		// branchPath holds only ancestor names, lowercased and joined with "/". For example, under
		// "Root" then "RightArm" a part sees "/root/rightarm". The part's own name counts toward a
		// branch only through the listed exact names.
		String name = (String) partNameField.get(part);
		if (name == null) name = "";
		String lowerName = name.toLowerCase(Locale.ROOT);
		String lowerBranch = branchPath.toLowerCase(Locale.ROOT);

		// ── Track the branch context ──
		// Only bones under an arm/leg context are eligible
		// r_arm, l_arm, r_leg and l_leg count only at the start of a name, so upper_arm is no right arm.
		boolean isRightArmBranch = lowerBranch.contains("rightarm") || lowerBranch.contains("/r_arm")
				|| lowerBranch.contains("right_arm") || lowerBranch.contains("arm_r")
				|| lowerName.equals("lowerarm2") || lowerName.equals("botarm_r")
				|| lowerName.equals("rightforearm");
		boolean isLeftArmBranch = lowerBranch.contains("leftarm") || lowerBranch.contains("/l_arm")
				|| lowerBranch.contains("left_arm") || lowerBranch.contains("arm_l")
				|| lowerName.equals("lowerarm1") || lowerName.equals("botarm_l")
				|| lowerName.equals("leftforearm");
		boolean isRightLegBranch = lowerBranch.contains("rightleg") || lowerBranch.contains("/r_leg")
				|| lowerBranch.contains("right_leg") || lowerBranch.contains("leg_r")
				|| lowerName.equals("lower1") || lowerName.equals("bottomleg_r");
		boolean isLeftLegBranch = lowerBranch.contains("leftleg") || lowerBranch.contains("/l_leg")
				|| lowerBranch.contains("left_leg") || lowerBranch.contains("leg_l")
				|| lowerName.equals("lower2") || lowerName.equals("bottomleg_l");

		// ── Check if THIS part is a bend bone ──
		// Conditions: under correct arm/leg branch AND name looks like a joint
		boolean isArmBendName = lowerName.contains("lower") || lowerName.contains("forearm")
				|| lowerName.contains("arm2") || lowerName.contains("botarm")
				|| lowerName.contains("elbow");
		// "lower" matches both the arm and the leg test, so the branch decides which list a part
		// lands in.
		boolean isLegBendName = lowerName.contains("lower") || lowerName.contains("knee")
				|| lowerName.contains("shin") || lowerName.contains("bottomleg")
				|| lowerName.contains("leg2");

		boolean isBendJoint = false;
		// Tests run in the order right arm, left arm, right leg, left leg, and a part matching
		// several lands only in the first list.
		if (isRightArmBranch && isArmBendName && !lowerName.equals("rightarm") && !lowerName.equals("r_arm")) {
			result.rightArmBones.add(part);
			isBendJoint = true;
		} else if (isLeftArmBranch && isArmBendName && !lowerName.equals("leftarm") && !lowerName.equals("l_arm")) {
			result.leftArmBones.add(part);
			isBendJoint = true;
		} else if (isRightLegBranch && isLegBendName && !lowerName.equals("rightleg") && !lowerName.equals("r_leg")) {
			result.rightLegBones.add(part);
			isBendJoint = true;
		} else if (isLeftLegBranch && isLegBendName && !lowerName.equals("leftleg") && !lowerName.equals("l_leg")) {
			result.leftLegBones.add(part);
			isBendJoint = true;
		}

		// If this part is already a bend bone, don't recurse into its children
		// (we only want ONE bone per joint, not every nested child)
		if (isBendJoint) return;

		// Recurse into children
		List<?> children = (List<?>) partChildrenField.get(part);
		if (children != null) {
			String nextBranch = branchPath + "/" + lowerName;
			for (Object child : children) {
				scanBendBones(child, nextBranch, result);
			}
		}
	}

	// ── Armor rendering guard ──
	/**
	 * Clears the {@code figura$avatar} field on the given armor renderer when the
	 * player is invisible.
	 *
	 * <p>The field is looked up once by reflection (walking up the class hierarchy)
	 * and cached.
	 */
	public static void clearArmorAvatarIfInvisible(Object armorRenderer,
					boolean isInvisible) {
		// Runs independently of init and broken.
		if (!FIGURA_LOADED || !isInvisible || armorRenderer == null) return;

		// Lazy-cache the reflection handle
		if (!armorFieldLookupDone) {
			// Marked done before searching, so the lookup happens once. The field found, or not
			// found, on the first renderer's class is reused for every later call.
			armorFieldLookupDone = true;
			try {
				Class<?> c = armorRenderer.getClass();
				while (c != null && c != Object.class) {
					try {
						// getDeclaredField sees only fields declared on that exact class, hence
						// the walk up the superclasses. setAccessible allows a non-public field.
						Field f = c.getDeclaredField("figura$avatar");
						f.setAccessible(true);
						figuraAvatarField = f;
						break;
					} catch (NoSuchFieldException ignored) {
						c = c.getSuperclass();
					}
				}
			} catch (Throwable ignored) {}
		}
		if (figuraAvatarField == null) return;
		try {
			// If a later renderer's class lacks this field, set throws and the error is ignored.
			figuraAvatarField.set(armorRenderer, null);
		} catch (Throwable ignored) {}
	}

}
