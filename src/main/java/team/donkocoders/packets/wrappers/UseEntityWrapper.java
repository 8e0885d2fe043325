/*
 * Wraps a ProtocolLib use-entity packet with the user who sent it, reporting whether the action is
 * an attack and finding the target by matching entity ids in that user's current world.
 */
package team.donkocoders.packets.wrappers;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.Optional;

import org.bukkit.entity.Entity;

import team.donkocoders.data.User;

public class UseEntityWrapper {

  private PacketContainer packet;
  private User user;

  private Entity attacked;

  public UseEntityWrapper(PacketContainer packet, User user) {
    this.user = user;
    this.packet = packet;
  }

  public boolean isHit() {
    return packet.getEntityUseActions().read(0) == EnumWrappers.EntityUseAction.ATTACK;
  }

  public Entity getTarget() {
    Optional<Entity> entityOpt = user
      .getPlayer()
      .getWorld()
      .getEntities()
      .stream()
      .filter((entity) -> entity.getEntityId() == packet.getIntegers().read(0))
      .findFirst();
    // Yields null when no entity in the player's current world has the packet's id.
    return (entityOpt.isPresent()) ? entityOpt.get() : null;
  }
}
