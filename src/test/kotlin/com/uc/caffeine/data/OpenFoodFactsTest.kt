/*
 * Exercises the Open Food Facts lookup against a local OpenFoodFactsStub server, and tests the
 * pure helpers drinkMatchKey and parsePackageSize. A lookup returns a ProductLookup: Found with a
 * ScannedProduct, NotFound or Unreachable, while a malformed code throws IllegalArgumentException.
 * Each test runs the suspend lookup blocking. One test points the shared base URL elsewhere and
 * must restore it so that later tests still reach the stub.
 */
package com.uc.caffeine.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.uc.caffeine.OpenFoodFactsStub

@RunWith(RobolectricTestRunner::class)
class OpenFoodFactsTest {
    companion object {
        /**
         * As a class rule, the server runs once around all tests of the class rather than being
         * started for each test.
         */
        @ClassRule
        @JvmField
        val server = OpenFoodFactsStub()
    }

    private fun lookUp(code: String) = runBlocking { OpenFoodFacts.lookUp(code) }

    @Test
    fun productWithMeasuredCaffeineIsFound() {
        val found = lookUp("4000000000017") as ProductLookup.Found
        assertEquals(ScannedProduct("Northbrew Cold Brew Coffee", listOf("en:beverages", "en:coffee-drinks"), 32.0, 500.0, "ml"), found.product)
    }

    @Test
    fun caffeineStatedOnlyInIngredientsIsUsed() {
        val product = (lookUp("4000000000024") as ProductLookup.Found).product
        assertEquals("Voltra Power Surge", product.name)
        assertEquals(32.0, product.caffeineMgPer100!!, 1e-9)
        assertEquals(250.0 to "ml", product.packageAmount!! to product.packageUnit)
    }

    @Test
    fun unknownCodeIsNotFoundAndBadCodeThrows() {
        assertEquals(ProductLookup.NotFound.INSTANCE, lookUp("4000000000031"))
        assertEquals("Not a product barcode: 12ab", runCatching { lookUp("12ab") }.exceptionOrNull()
            .let { (it as IllegalArgumentException).message })
    }

    @Test
    fun matchKeyDropsAccentsPackSizesAndFillerWordsAndMayBeEmpty() {
        assertEquals(drinkMatchKey("Cafe Latte"), drinkMatchKey("Café Latte"))
        // The product name returned for this code must reduce to the same key as the catalog-style
        // name.
        assertEquals(drinkMatchKey("Northbrew Cold Brew Coffee"), drinkMatchKey((lookUp("4000000000068") as ProductLookup.Found).product.name))
        assertEquals("cocacola", drinkMatchKey("The Coca-Cola Original Drink 12 fl oz"))
        // A name made only of filler words and a pack size reduces to an empty key.
        assertEquals("", drinkMatchKey("Energy Drink 250 ml"))
    }

    @Test
    fun stoppedServerIsUnreachable() {
        val saved = OpenFoodFacts.baseUrl
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening there,
        // so the connection is refused.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        OpenFoodFacts.baseUrl = "http://127.0.0.1:$closed"
        try {
            assertEquals(ProductLookup.Unreachable.INSTANCE, lookUp("4000000000017"))
        } finally {
            // Restoring in finally keeps the shared object pointing at the stub for the other
            // tests, even when the assertion fails.
            OpenFoodFacts.baseUrl = saved
        }
    }

    @Test
    fun packageSizeIsConvertedAndMetricWinsOverFluidOunces() {
        assertEquals(355.0 to "ml", parsePackageSize("12 fl oz (355 ml)"))
        // 12 US fl oz × 29.5735 ml = 354.882 ml; rounding to three decimals removes floating-point
        // noise before comparing.
        assertEquals(354.882 to "ml", parsePackageSize("12 FL OZ")!!.let { Math.round(it.first * 1000) / 1000.0 to it.second })
        // A decimal comma is accepted: 1.5 L × 1000 = 1500 ml.
        assertEquals(1500.0 to "ml", parsePackageSize("1,5 L"))
        // 33 cl × 10 = 330 ml.
        assertEquals(330.0 to "ml", parsePackageSize("33cl"))
        // Mass stays a mass: 1 kg becomes 1000 g, not millilitres.
        assertEquals(1000.0 to "g", parsePackageSize("1 kg"))
        assertNull(parsePackageSize("one bottle"))
    }

    @Test
    fun implausibleIngredientShareIsIgnoredAndStatedQuantityIsTheFallback() {
        val product = (lookUp("4000000000048") as ProductLookup.Found).product
        assertEquals("Odd Tonic", product.name)
        // The ingredient share is rejected, so caffeine stays unknown (null) instead of taking a
        // wrong figure.
        assertNull(product.caffeineMgPer100)
        assertEquals(200.0 to "g", product.packageAmount!! to product.packageUnit)
    }
}
