/*
 * Typed contracts for enums that carry a value: EnumObject exposes getValue, and its
 * sub-interfaces fix that value as String, Integer, Long or Class.
 */
package com.solmenia.core.util;

public class UtilEnum {

    public interface EnumObject<T> {

        public T getValue();

        public interface EnumString extends EnumObject<String> {

        }

        public interface EnumInteger extends EnumObject<Integer> {

        }

        public interface EnumLong extends EnumObject<Long> {

        }

        public interface EnumClass extends EnumObject<Class> {

        }
    }

}
