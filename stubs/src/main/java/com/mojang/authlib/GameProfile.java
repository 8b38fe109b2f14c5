// Stand-in for authlib's GameProfile (a record since authlib 7).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
