// Stand-in for the game server API (org.bukkit), written for this project.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack output;
    private String[] rows;
    private Map<Character, ItemStack> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.output = result.clone();
    }

    /** The legacy form, without a key. */
    @Deprecated
    public ShapedRecipe(ItemStack result) {
        // The key stays null in this stub, unlike Bukkit, which gives such a recipe a random key.
        this(null, result);
    }

    public NamespacedKey getKey() {
        return key;
    }

    /** One to three rows of equal length, one to three characters each; a space is an empty cell. */
    public ShapedRecipe shape(String... shape) {
        if (shape == null || shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows");
        }
        for (String row : shape) {
            if (row == null || row.length() < 1 || row.length() > 3 || row.length() != shape[0].length()) {
                throw new IllegalArgumentException("Crafting rows should be 1, 2 or 3 characters, all of the same length");
            }
        }
        Map<Character, ItemStack> kept = new HashMap<>();
        for (String row : shape) {
            for (char c : row.toCharArray()) {
                kept.put(c, ingredients.get(c));
            }
        }
        this.rows = shape.clone();
        this.ingredients = kept;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        if (!ingredients.containsKey(key)) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        }
        ingredients.put(key, new ItemStack(ingredient));
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    /** Each symbol of the shape with a copy of its ingredient, or null when it has none. */
    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> copy = new HashMap<>();
        ingredients.forEach((c, item) -> copy.put(c, item == null ? null : item.clone()));
        return copy;
    }

    @Override
    public ItemStack getResult() {
        return output.clone();
    }

    /** Whether a 3x3 grid (row by row; null or AIR empty) holds this shape anywhere in it. */
    public boolean matches(Material[] grid) {
        Material[][] pattern = new Material[3][3];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                ItemStack item = ingredients.get(rows[r].charAt(c));
                pattern[r][c] = item == null ? null : item.getType();
            }
        }
        Material[][] given = new Material[3][3];
        for (int i = 0; i < 9; i++) {
            given[i / 3][i % 3] = grid[i] == Material.AIR ? null : grid[i];
        }
        return trimmed(pattern).equals(trimmed(given));
    }

    /** The cells of the smallest box around the filled ones, as text. */
    private static String trimmed(Material[][] cells) {
        int top = 3, left = 3, bottom = -1, right = -1;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (cells[r][c] != null) {
                    top = Math.min(top, r);
                    left = Math.min(left, c);
                    bottom = Math.max(bottom, r);
                    right = Math.max(right, c);
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (int r = top; r <= bottom; r++) {
            for (int c = left; c <= right; c++) {
                text.append(cells[r][c]).append(',');
            }
            text.append('/');
        }
        return text.toString();
    }
}
