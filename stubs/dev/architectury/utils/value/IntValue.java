// Stand-in for Architectury's IntValue: the experience a broken block drops (unused by this host).
package dev.architectury.utils.value;

public interface IntValue {
}
