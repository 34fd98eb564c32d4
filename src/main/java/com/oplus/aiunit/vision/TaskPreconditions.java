package com.oplus.aiunit.vision;

/**
 * Argument checks of the task listeners: a failed check throws at once with the given message.
 */
public final class TaskPreconditions {
    private TaskPreconditions() {
    }

    public static final class Preconditions2 {
        private Preconditions2() {
        }

        public static <T> T checkNotNull(T reference, Object errorMessage) {
            if (reference == null) {
                throw new NullPointerException(String.valueOf(errorMessage));
            }
            return reference;
        }
    }
}
