// Stand-in for ProtocolLib: a packet's type and its fields in the 1.8 packet's order.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

public class PacketContainer {
    private final PacketType type;
    private final List<Object> fields;

    public PacketContainer(PacketType type, Object... fields) {
        this.type = type;
        this.fields = Arrays.asList(fields);
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Object> getModifier() {
        return new StructureModifier<>(fields);
    }

    public StructureModifier<Integer> getIntegers() {
        return fieldsOf(Integer.class);
    }

    public StructureModifier<Boolean> getBooleans() {
        return fieldsOf(Boolean.class);
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return fieldsOf(EnumWrappers.EntityUseAction.class);
    }

    /**
     * Fields are picked by the runtime class of their values, so a null field matches no accessor;
     * ProtocolLib picks by declared field type.
     */
    private <T> StructureModifier<T> fieldsOf(Class<T> fieldType) {
        List<T> values = new ArrayList<>();
        for (Object field : fields) {
            if (fieldType.isInstance(field)) {
                values.add(fieldType.cast(field));
            }
        }
        return new StructureModifier<>(values);
    }
}
