/*
 * Models the three outcomes of a barcode lookup as one interface with three final cases. Found
 * carries the ScannedProduct that was returned, while NotFound and Unreachable carry nothing and
 * each expose a shared INSTANCE. Callers tell the cases apart by type, and value equality lets
 * results be compared or kept in sets and maps.
 */
package com.uc.caffeine.data;

/**
 * The result of looking up a product by its barcode.
 */
public interface ProductLookup {

    /** The catalogue has a product with this barcode. */
    final class Found implements ProductLookup {
        /**
         * Equality and hashing both go through this product, so two Found results match exactly
         * when their products are equal.
         */
        public final ScannedProduct product;

        public Found(ScannedProduct product) {
            this.product = product;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Found) {
                    Found found = (Found) obj;
                    if (product.equals(found.product)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return product.hashCode();
        }

        @Override
        public final String toString() {
            return "Found(product=" + product + ")";
        }
    }

    /** The catalogue was asked and has no product with this barcode. */
    final class NotFound implements ProductLookup {
        /**
         * Shared instance. Because equals accepts any NotFound and hashCode is a fixed constant, a
         * separately created NotFound still compares and hashes the same as this one.
         */
        public static final NotFound INSTANCE = new NotFound();

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof NotFound)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return -1417122826;
        }

        @Override
        public final String toString() {
            return "NotFound";
        }
    }

    /** The lookup got no answer. */
    final class Unreachable implements ProductLookup {
        /**
         * Same pattern as NotFound.INSTANCE: every Unreachable equals every other and they all
         * share one fixed hash.
         */
        public static final Unreachable INSTANCE = new Unreachable();

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Unreachable)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return -23353875;
        }

        @Override
        public final String toString() {
            return "Unreachable";
        }
    }
}
