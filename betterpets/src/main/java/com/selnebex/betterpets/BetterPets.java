/*
 * Serves as the plugin's entry point. It requires the NBT library, fills missing defaults into two
 * YAML files, builds one Pet object for each enabled pet section, and keeps shared lookups that
 * other classes read through its public fields. onLoad registers the region flag. onEnable creates
 * helpers in a fixed order and calls reloadMessages before any listener exists, and reloadMessages
 * rebuilds settings and items and then calls loadPets, which runs loadPet once per section. The
 * reload field separates the first load from later ones: only the first load builds recipe GUIs
 * and registers crafting recipes. canActivePet decides from region flags whether a player may use
 * a pet at their location.
 */
package com.selnebex.betterpets;

import com.selnebex.betterpets.commands.MainCommand;
import com.selnebex.betterpets.enums.PetType;
import com.selnebex.betterpets.libraries.worldguardwrapper.WorldGuardWrapper;
import com.selnebex.betterpets.libraries.worldguardwrapper.flag.IWrappedFlag;
import com.selnebex.betterpets.libraries.worldguardwrapper.flag.WrappedState;
import com.selnebex.betterpets.libraries.worldguardwrapper.region.IWrappedRegion;
import com.selnebex.betterpets.listeners.ClickListener;
import com.selnebex.betterpets.listeners.ConsumeListener;
import com.selnebex.betterpets.listeners.CraftListener;
import com.selnebex.betterpets.listeners.DamageListener;
import com.selnebex.betterpets.listeners.DeathListener;
import com.selnebex.betterpets.listeners.InteractListener;
import com.selnebex.betterpets.metrics.Metrics;
import com.selnebex.betterpets.others.FileManager;
import com.selnebex.betterpets.others.Materials;
import com.selnebex.betterpets.others.Messages;
import com.selnebex.betterpets.others.Permissions;
import com.selnebex.betterpets.others.Pet;
import com.selnebex.betterpets.others.PetInventoryHolder;
import com.selnebex.betterpets.others.Sounds;
import com.selnebex.betterpets.pets.BatPet;
import com.selnebex.betterpets.pets.CatPet;
import com.selnebex.betterpets.pets.ChickenPet;
import com.selnebex.betterpets.pets.CowPet;
import com.selnebex.betterpets.pets.CreeperPet;
import com.selnebex.betterpets.pets.DynamitePet;
import com.selnebex.betterpets.pets.EnchantingTablePet;
import com.selnebex.betterpets.pets.EnderChestPet;
import com.selnebex.betterpets.pets.InbyPet;
import com.selnebex.betterpets.pets.IronGolemPet;
import com.selnebex.betterpets.pets.KeepItemsPet;
import com.selnebex.betterpets.pets.MagmaCubePet;
import com.selnebex.betterpets.pets.MoonPet;
import com.selnebex.betterpets.pets.MushroomPet;
import com.selnebex.betterpets.pets.PigPet;
import com.selnebex.betterpets.pets.RabbitPet;
import com.selnebex.betterpets.pets.SheepPet;
import com.selnebex.betterpets.pets.SilverfishPet;
import com.selnebex.betterpets.pets.SlimePet;
import com.selnebex.betterpets.pets.SquidPet;
import com.selnebex.betterpets.pets.SunPet;
import com.selnebex.betterpets.pets.TotemPet;
import com.selnebex.betterpets.pets.WitherPet;
import com.selnebex.betterpets.pets.WolfPet;
import com.selnebex.betterpets.pets.WorkbenchPet;
import com.selnebex.betterpets.pets.ZombiePet;
import com.selnebex.betterpets.utils.AlonsoUtils;
import com.selnebex.betterpets.utils.LocalUtils;
import com.selnebex.betterpets.utils.WorldGuardUtils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;
import de.tr7zw.nbtapi.NBTListCompound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class and the AlonsoUtils.AlonsoPlugin implementation; the three interface getters
 * near the end hand out this instance, its PluginUtils and its FileManager.
 */
public class BetterPets extends JavaPlugin implements AlonsoUtils.AlonsoPlugin {
    /**
     * Assigned at the very start of onEnable, so getInstance returns null before the server
     * enables the plugin.
     */
    private static BetterPets instance;
    private AlonsoUtils.PluginUtils pluginUtils;
    private FileManager fileManager;
    /**
     * Stays null unless Updates.Check-updates is true when onEnable runs.
     */
    private AlonsoUtils.Updater updater = null;
    public MainCommand mainCommand;
    public Sounds sounds;
    public Messages messages;
    public Permissions permissions;
    public Material petMaterial;
    public ItemStack petItem;
    public ItemStack lockedHead;
    /**
     * Enabled pets keyed by pet type id; replaced by a new map on every reloadMessages call and
     * filled at the end of each successful loadPet.
     */
    public HashMap<Integer, Pet> petHashMap = new HashMap<>();
    /**
     * Recipe GUI inventories keyed by pet type id; only pets whose recipe is enabled and whose
     * ingredients all resolved during the first load get an entry.
     */
    public HashMap<Integer, Inventory> petRecipeHashMap = new HashMap<>();
    /**
     * Read from Options.Max-pets on each reload, with 3 when the key is missing.
     */
    public int maxPetsInHotBar;
    /**
     * These listener fields stay null until onEnable creates them after the first reloadMessages
     * call, which is why reloadMessages tests each one for null.
     */
    public InteractListener interactListener = null;
    public DamageListener damageListener = null;
    public CraftListener craftListener = null;
    public ConsumeListener consumeListener = null;
    public ClickListener clickListener = null;
    public DeathListener deathListener = null;
    /**
     * False during the reloadMessages call made from onEnable and true for every later call;
     * loadPet uses it to build and register recipes only once.
     */
    public boolean reload = false;
    /**
     * Material names from different server versions; onEnable keeps only those that resolve on
     * this server, and a name listed twice or resolving to an already kept material is added once.
     */
    public List<String> rawFoodNames = Arrays.asList("PORK",
            "MUTTON",
            "RABBIT",
            "RAW_BEEF",
            "RAW_CHICKEN",
            "RAW_CHICKEN",
            "RAW_FISH",
            "SALMON",
            "PORKCHOP",
            "COD");
    /**
     * Built once in onEnable from rawFoodNames, so it can be shorter than that list.
     */
    public List<Material> rawFoods;
    /**
     * When true, openPetsGui builds a new inventory per player that shows lockedHead for pets the
     * player lacks permission for; when false, every player shares petsInventory, which shows
     * every enabled pet.
     */
    public boolean hideRecipes;
    /**
     * Set in onLoad from whether the WorldGuard plugin is present; when false, canActivePet always
     * returns true.
     */
    public boolean worldGuardSupport;
    /**
     * Returned by canActivePet when the player stands in a region but the plugin's flag has no
     * usable value there.
     */
    public boolean defaultFlagIfNotSelectedSpawn;
    /**
     * Null whenever hideRecipes is true; otherwise rebuilt by loadPets on every reload.
     */
    public Inventory petsInventory;
    public String petsGuiTitle;
    /**
     * Maps the lowered config section name to its pet type, for example "savior" to KEEP_ITEMS, so
     * the key follows the config path and not the enum name.
     */
    public HashMap<String, PetType> availablePetTypes = new HashMap<>();
    /**
     * Slot index in the pets GUI to the pet type shown there; loadPets fills it in the same
     * iteration order used to place the items.
     */
    public HashMap<Integer, PetType> guiSlotPetTypes = new HashMap<>();
    public boolean changingTime = false;
    /**
     * When true, every empty slot of a recipe GUI is filled with frameStainedPane.
     */
    public boolean fillEmpty;
    /**
     * Identifier handed to the Metrics constructor in onEnable.
     */
    private int bStatsID = 8528;
    /**
     * Identifier handed to the Updater constructor in onEnable.
     */
    private String resourceID = "83029";
    /**
     * Filler item for empty recipe GUI slots; rebuilt on each reloadMessages call before loadPets
     * reads it.
     */
    private ItemStack frameStainedPane;
    /**
     * When true, canActivePet broadcasts the flags it inspects to every online player.
     */
    public boolean debugMode = false;

    /**
     * Runs before onEnable; WorldGuard accepts custom flags only while it is loading, so the flag
     * must be registered here and not in onEnable.
     */
    @Override
    public void onLoad() {
        // Checks only whether the plugin exists, not whether it is enabled.
        worldGuardSupport = getServer().getPluginManager().getPlugin("WorldGuard") != null;
        if (worldGuardSupport) {
            LocalUtils.logp("WorldGuard found! Registering custom flag(s)..");
            WorldGuardUtils.registerFlags(this);
        }
    }

    /**
     * Builds everything in a fixed order: each step below relies on objects created by earlier
     * ones.
     */
    @Override
    public void onEnable() {
        // Set before the dependency check, so it is non-null even when the plugin disables itself
        // just below.
        instance = this;

        // Every pet item is an NBTItem from this library, so without it the plugin disables itself
        // and returns before any other field is initialised.
        if (!Bukkit.getPluginManager().isPluginEnabled("NBTAPI")) {
            LocalUtils.loge("================================================================================");
            LocalUtils.loge("This plugin requires NBTAPI. It's needed for this plugin to work.");
            LocalUtils.loge("NBTAPI couldn't be found in your server. Disabling plugin..");
            LocalUtils.loge("Download latest version of NBTAPI in https://plugins.example/NBTAPI");
            LocalUtils.loge("Please install NBTAPI to use this plugin or it won't work.");
            LocalUtils.loge("For more questions join us on https://plugins.example/discord");
            LocalUtils.loge("================================================================================");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        AlonsoUtils.sendEnableText(this);

        AlonsoUtils.isSupported();

        // PLAYER_HEAD is used directly; any other material found here is the older skull item,
        // which needs durability 3 to select the variant the code uses.
        petMaterial = LocalUtils.findMaterial("PLAYER_HEAD", "SKULL_ITEM");
        if (petMaterial.name().equals("PLAYER_HEAD")) {
            petItem = new ItemStack(petMaterial);
        } else {
            petItem = new ItemStack(petMaterial, 1, (short) 3);
        }

        // Must exist before reloadMessages, which asks it about custom model data support and the
        // server version.
        pluginUtils = new AlonsoUtils.PluginUtils(this);

        fileManager = new FileManager(this);

        // Runs before any setting is read, so defaults it writes into the files are already
        // present when reloadMessages loads pets.
        updateConfiguration();

        // getMaterial returns null for names unknown on this server; those are skipped, and the
        // contains check keeps each material once.
        rawFoods = new ArrayList<>();
        for (String rawFoodName : rawFoodNames) {
            Material rawFood = this.getMaterial(rawFoodName);
            if (rawFood != null && !rawFoods.contains(rawFood)) {
                rawFoods.add(rawFood);
            }
        }
        LocalUtils.logp("Loaded " + rawFoods.size() + " raw foods!");

        // Must exist before reloadMessages, because loadPet passes fields of sounds into every pet
        // constructor.
        sounds = new Sounds(this);

        // First call, with reload still false, so it also builds the recipe GUIs and registers the
        // crafting recipes.
        reloadMessages();

        messages = new Messages(this);

        permissions = new Permissions(this);

        mainCommand = new MainCommand(this);

        // Created after the first reloadMessages call, so that call skips their own reloadMessages
        // through the null checks.
        interactListener = new InteractListener(this);
        damageListener = new DamageListener(this);
        craftListener = new CraftListener(this);
        clickListener = new ClickListener(this);
        consumeListener = new ConsumeListener(this);
        deathListener = new DeathListener(this);

        // Two pie charts are attached: the server type name passed through firstCase, and "Yes" or
        // "No" for the protocol library support reported by pluginUtils.
        Metrics metrics = new Metrics(this, bStatsID);
        metrics.addCustomChart(new Metrics.SimplePie("serverType", () -> {
            return LocalUtils.firstCase(AlonsoUtils.serverType.name());
        }));
        metrics.addCustomChart(new Metrics.SimplePie("protocolLibHooked", () -> {
            return pluginUtils.isProtocolLibSupported() ? "Yes" : "No";
        }));

        // Both permission and message may be null when their keys are missing; the notify flag
        // defaults to true.
        if (getFiles().getConfig().get().getBoolean("Updates.Check-updates", true)) {
            this.updater = new AlonsoUtils.Updater(this, resourceID, getFiles().getConfig().get().getBoolean("Updates.Notify-updates", true),
                    getFiles().getConfig().get().getString("Updates.Permission", null), getFiles().getConfig().get().getString("Updates.Message", null));
        }

        // Any later reloadMessages call now keeps the existing recipe GUIs and registers no
        // recipes.
        reload = true;
    }

    /**
     * Closes every pet GUI the plugin opened, so no player keeps an inventory whose clicks nothing
     * handles anymore.
     */
    @Override
    public void onDisable() {
        for (Player onlinePlayer : getServer().getOnlinePlayers()) {
            try {
                // Pet GUIs are recognised only by their PetInventoryHolder holder; other open
                // inventories stay open.
                if (onlinePlayer.getOpenInventory().getTopInventory().getHolder() instanceof PetInventoryHolder) {
                    onlinePlayer.closeInventory();
                }
            } catch (Throwable e) {
                onlinePlayer.closeInventory();
            }
        }

        AlonsoUtils.sendDisableText();
    }

    @Override
    public BetterPets getMain() {
        return this;
    }

    /**
     * Rebuilds all pet state from the config files. The maps are replaced with new instances
     * rather than cleared, so a pet disabled in the config disappears on reload. The recipe GUIs
     * are kept on a reload, since loadPet only builds them at startup.
     */
    public void reloadMessages() {
        // Read first so that debug output is active for the rest of this reload.
        this.debugMode = fileManager.getConfig().get().getBoolean("Options.Debug-mode",false);
        this.petHashMap = new HashMap<>();
        // reload is false only during the call made from onEnable, so only that call starts an
        // empty recipe map.
        if (!reload) this.petRecipeHashMap = new HashMap<>();
        this.availablePetTypes = new HashMap<>();
        this.guiSlotPetTypes = new HashMap<>();
        // Each option falls back to the default shown when its key is missing from the config.
        this.maxPetsInHotBar = getFiles().getConfig().get().getInt("Options.Max-pets", 3);
        this.defaultFlagIfNotSelectedSpawn = getFiles().getConfig().get().getBoolean("Options.WorldGuard.Default-flag", false);
        this.hideRecipes = getFiles().getConfig().get().getBoolean("Options.Hide-recipes", true);
        this.fillEmpty = getFiles().getConfig().get().getBoolean("Options.Fill-empty-slots", true);
        // Colour codes are translated once here; both GUI builders reuse the result.
        this.petsGuiTitle = LocalUtils.colorize(getFiles().getConfig().get().getString("Options.Gui-title", "&8&lPets available"));

        // On the first call all of these are still null; on later calls each listener rereads its
        // own settings.
        if (interactListener != null) interactListener.reloadMessages();
        if (damageListener != null) damageListener.reloadMessages();
        if (craftListener != null) craftListener.reloadMessages();
        if (consumeListener != null) consumeListener.reloadMessages();
        if (clickListener != null) clickListener.reloadMessages();

        // Clamped to zero or more and forced to 0 on servers without custom model support, for
        // example -5 in the config becomes 0 and nothing is set.
        int frameCustomModelData = pluginUtils.isCustomModelSupported() ? Math.max(0, getFiles().getConfig().get().getInt("Items.Frame.Custom-model-data", 0)) : 0;
        // Legacy servers only know the data-valued stained glass pane
        try {
            frameStainedPane = new ItemStack(Material.valueOf("BLACK_STAINED_GLASS_PANE"));
        } catch (IllegalArgumentException e) {
            frameStainedPane = new ItemStack(Material.valueOf("STAINED_GLASS_PANE"), 1, (short) 15);
        }
        ItemMeta frameMeta = frameStainedPane.getItemMeta();
        // The reset code as the only text leaves the pane with no visible name.
        frameMeta.setDisplayName("§r");
        // 0 is treated as "no custom model data", so the call is skipped for that value.
        if (frameCustomModelData != 0) frameMeta.setCustomModelData(frameCustomModelData);
        frameStainedPane.setItemMeta(frameMeta);

        // Called last, so loadPets sees the refreshed title, flags and frame pane.
        loadPets();
    }

    /**
     * Builds the locked head, loads each pet section, then lays out the pets GUI and the
     * slot-to-type map from the finished petHashMap.
     */
    private void loadPets() {
        final ConfigurationSection petsSection = getFiles().getPets().get().getConfigurationSection("Pets");
        final ConfigurationSection itemsSection = getFiles().getConfig().get().getConfigurationSection("Items");

        // Rebuilt on every reload from the Items.Locked section; openPetsGui shows it for pets a
        // player lacks permission for.
        this.lockedHead = createHeadItem(
                LocalUtils.colorize(itemsSection.getString("Locked.Displayname")),
                LocalUtils.colorize(itemsSection.getStringList("Locked.Lore")),
                itemsSection.getString("Locked.Texture")).getItem();

        // The order of these calls sets only the log order; GUI slots follow petHashMap's
        // iteration order, which depends on pet ids, not on insertion order.
        loadPet(petsSection, "Sun", PetType.SUN);

        loadPet(petsSection, "Moon", PetType.MOON);

        loadPet(petsSection, "Chicken", PetType.CHICKEN);
        loadPet(petsSection, "Cow", PetType.COW);
        loadPet(petsSection, "Mushroom", PetType.MUSHROOM);
        loadPet(petsSection, "Cat", PetType.CAT);
        loadPet(petsSection, "Bat", PetType.BAT);
        loadPet(petsSection, "Rabbit", PetType.RABBIT);
        loadPet(petsSection, "Pig", PetType.PIG);
        loadPet(petsSection, "Sheep", PetType.SHEEP);

        loadPet(petsSection, "Workbench", PetType.WORKBENCH);
        loadPet(petsSection, "Ender-chest", PetType.ENDER_CHEST);

        // Pets below this server version skip the enchanting table pet entirely, so it never
        // reaches the maps or the GUI.
        if (pluginUtils.getServerVersion().getWeight() >= AlonsoUtils.ServerVersion.v1_12.getWeight()) {
            loadPet(petsSection, "Enchanting-table", PetType.ENCHANTING_TABLE);
        } else {
            LocalUtils.logp("&cEnchanting table pet is only available for 1.11.x and newer. Disabling..");
        }

        loadPet(petsSection, "Silverfish", PetType.SILVERFISH);
        loadPet(petsSection, "Slime", PetType.SLIME);
        loadPet(petsSection, "Squid", PetType.SQUID);
        loadPet(petsSection, "Creeper", PetType.CREEPER);
        loadPet(petsSection, "Magma-cube", PetType.MAGMA_CUBE);
        loadPet(petsSection, "Zombie", PetType.ZOMBIE);
        loadPet(petsSection, "Wolf", PetType.WOLF);
        // Passes the lowered path explicitly; the result equals what the shorter overload would
        // compute from "Iron-golem".
        loadPet(petsSection, "Iron-golem", "iron-golem", PetType.IRON_GOLEM);
        loadPet(petsSection, "Wither", PetType.WITHER);
        loadPet(petsSection, "Totem", PetType.TOTEM);
        loadPet(petsSection, "Dynamite", PetType.DYNAMITE);
        loadPet(petsSection, "Inby", "inby", PetType.INBY);
        // The "Savior" section loads as KEEP_ITEMS, so availablePetTypes gets the key "savior" and
        // the recipe key ends in "savior".
        loadPet(petsSection, "Savior", "savior", PetType.KEEP_ITEMS);

        // With hidden recipes there is no shared GUI; openPetsGui builds one per player instead.
        if (hideRecipes) {
            petsInventory = null;
        } else {
            // Size is the pet count rounded up to whole rows of 9, for example 10 pets give
            // ceil(10 / 9.0) = 2 rows, so 18 slots; dividing by 9.0 avoids integer division, which
            // would give 1 row. The 26 loadPet calls above cap the count at 26 pets, so 27 slots.
            petsInventory = Bukkit.createInventory(new PetInventoryHolder(), (int)Math.ceil(petHashMap.size() / 9.0) * 9, petsGuiTitle);
            int slot = 0;
            for (Map.Entry<Integer, Pet> entry : petHashMap.entrySet()) {
                Pet pet = entry.getValue();
                // Slots are filled from 0 in petHashMap order, one per pet.
                petsInventory.setItem(slot, pet.getNbtPetItem().getItem());
                slot++;
            }
        }

        // Walks the same map in the same order as the loops that place GUI items, and the map is
        // not changed in between, so slot n here names the pet shown in slot n.
        int slot = 0;
        for (Map.Entry<Integer, Pet> entry : petHashMap.entrySet()) {
            guiSlotPetTypes.put(slot, entry.getValue().getPetType());
            slot++;
        }
    }

    /**
     * Opens either a per-player GUI or the shared one, depending on hideRecipes.
     */
    public void openPetsGui(Player player) {
        if (hideRecipes) {
            // Same size rule as the shared GUI: pet count rounded up to a multiple of 9.
            Inventory inventory = Bukkit.createInventory(new PetInventoryHolder(), (int)Math.ceil(petHashMap.size() / 9.0) * 9, petsGuiTitle);
            int slot = 0;
            for (Map.Entry<Integer, Pet> entry : petHashMap.entrySet()) {
                Pet pet = entry.getValue();
                // A pet that has a permission shows lockedHead when the player lacks it; pets
                // without a permission always show their own item. Slot order matches
                // guiSlotPetTypes because both iterate the unchanged petHashMap.
                if (pet.hasPermission() && !player.hasPermission(pet.getPermission())) {
                    inventory.setItem(slot, lockedHead);
                } else {
                    inventory.setItem(slot, pet.getNbtPetItem().getItem());
                }
                slot++;
            }
            player.openInventory(inventory);
        } else {
            // Every caller receives the same Inventory object built by loadPets.
            player.openInventory(petsInventory);
        }
    }

    /**
     * Uses the lowercase path as the key, for example "Ender-chest" becomes "ender-chest".
     */
    private void loadPet(final ConfigurationSection petsSection, String path, PetType petType) {
        loadPet(petsSection, path, path.toLowerCase(), petType);
    }

    /**
     * Reads one pet section, builds its tagged item and Pet object, on first load also its recipe
     * GUI and crafting recipe, and finally stores the pet in petHashMap. A section whose Enabled
     * is missing or false is only logged.
     */
    private void loadPet(final ConfigurationSection petsSection, String path, String loweredPath, PetType petType) {
        ConfigurationSection petSection = petsSection.getConfigurationSection(path);
        if (petSection.getBoolean("Enabled")) {
            LocalUtils.logp("Enabling Pet " + path + "...");

            // Registered before the pet object exists, keyed by the lowered path.
            availablePetTypes.put(loweredPath, petType);

            String texture = petSection.getString("Texture");
            String favoriteFoodName = petSection.getString("Favorite-food", "none");
            // Any casing of "none" becomes null, which the pet receives as having no permission.
            String permission = petSection.getString("Permission", "none");
            if (permission.equalsIgnoreCase("none")) permission = null;
            Material favoriteFood = null;
            // Negative cooldowns become 0 and the default is 300; uses per food is at least 1, so
            // 0 or a negative value becomes 1.
            int cooldown = Math.max(0, petSection.getInt("Cooldown", 300));
            int usesPerFood = Math.max(1, petSection.getInt("Uses-per-food", 1));
            String displayName = LocalUtils.colorize(petSection.getString("Displayname", "&c&lUnknown Pet &7(Contact administrator)"));

            List<String> lore = LocalUtils.colorize(petSection.getStringList("Lore"));

            // Only the exact lowercase "none" disables the favourite food; any other text is
            // looked up, and an unknown name leaves favoriteFood null with a log line while the
            // pet still loads.
            if (!favoriteFoodName.equals("none")) {
                favoriteFood = getMaterial(favoriteFoodName);
                if (favoriteFood == null) {
                    LocalUtils.logp("Favorite food for Pet " + path + " couldn't be found! Invalid material: " + favoriteFoodName);
                } else {
                    LocalUtils.logp("Favorite food for Pet " + path + " is: " + favoriteFood);
                }
            } else {
                LocalUtils.logp("Favorite food for Pet " + path + " is disabled!");
            }

            // Each message has a built-in default and is colour-translated once here.
            String noPermissionMessage = LocalUtils.colorize(petSection.getString("Not-permission", "&cYou don't have permission to use this pet!"));
            String noEnoughFoodMessage = LocalUtils.colorize(petSection.getString("Not-enough-food", "&cYour pet couldn't find food in your inventory :("));
            String noEnoughFoodSelfMessage = LocalUtils.colorize(petSection.getString("Not-enough-food-self", "{PET}&f: &cI couldn't find food in your inventory :("));
            String cannotRecipeMessage = LocalUtils.colorize(petSection.getString("Cannot-recipe", "&cYou are not allowed to view this pet recipe :("));
            String cannotCraftMessage = LocalUtils.colorize(petSection.getString("Cannot-craft", "&cYou are not allowed to craft this pet :("));
            String readyMessage = LocalUtils.colorize(petSection.getString("Pet-ready", "{PET}&f: &cYes! I'm ready to help you master!"));
            // Pet-used has no default: a missing key stays null and is not passed through
            // colorize.
            String successMessageCheck = petSection.getString("Pet-used", null);
            String successMessage = successMessageCheck == null ? null : LocalUtils.colorize(successMessageCheck);
            String cooldownMessage = LocalUtils.colorize(petSection.getString("Pet-cooldown", "{PET}&f: &cNot yet! Try in {TIME}."));

            // A missing list yields an empty list, meaning no world is excluded.
            List<String> disabledWorlds = petSection.getStringList("Disabled-worlds");
            String disabledWorldMessage = LocalUtils.colorize(petSection.getString("Pet-disabled-world", "{PET}&f: &cLooks like i can't help you in this dimension :("));

            // Lore placeholders are resolved here from favoriteFood, before the type tag is added.
            NBTItem nbtItem = createPetItem(displayName, lore, favoriteFood, texture);

            // Tags the item with the pet type id inside the "betterpet-pet" compound, so every
            // copy of this item carries its pet type.
            NBTCompound petCompound = nbtItem.addCompound("betterpet-pet");
            petCompound.setInteger("betterpet-pet-type", petType.getPetId());

            Pet pet;
            // Picks the Pet subclass for the type; all share one constructor shape and differ in
            // the two sounds passed, which are the same sound except for the sheep and wolf pets.
            switch (petType) {
                case CREEPER:
                    pet = new CreeperPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.CREEPER_HURT, sounds.CREEPER_HURT, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case MOON:
                    pet = new MoonPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.LEVEL_UP, sounds.LEVEL_UP, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case IRON_GOLEM:
                    pet = new IronGolemPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.IRONGOLEM_DEATH, sounds.IRONGOLEM_DEATH, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case SLIME:
                    pet = new SlimePet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.SLIME_JUMP, sounds.SLIME_JUMP, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case PIG:
                    pet = new PigPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.PIG_IDLE, sounds.PIG_IDLE, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case SHEEP:
                    // The only case besides the wolf that passes two different sounds.
                    pet = new SheepPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.SHEEP_IDLE, sounds.SHEEP_SHEAR, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case ENDER_CHEST:
                    pet = new EnderChestPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.ENDERCHEST_OPEN, sounds.ENDERCHEST_OPEN, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case SQUID:
                    pet = new SquidPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.SQUID_SQUIRT, sounds.SQUID_SQUIRT, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case WORKBENCH:
                    pet = new WorkbenchPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.WOOD_BREAK, sounds.WOOD_BREAK, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case ENCHANTING_TABLE:
                    pet = new EnchantingTablePet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.ENCHANTMENT_TABLE_USE, sounds.ENCHANTMENT_TABLE_USE, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case MAGMA_CUBE:
                    pet = new MagmaCubePet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.MAGMACUBE_SQUISH, sounds.MAGMACUBE_SQUISH, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case CHICKEN:
                    pet = new ChickenPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.CHICKEN_IDLE, sounds.CHICKEN_IDLE, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case COW:
                    pet = new CowPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.COW_IDLE, sounds.COW_IDLE, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case MUSHROOM:
                    pet = new MushroomPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.COW_IDLE, sounds.COW_IDLE, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case CAT:
                    pet = new CatPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.CAT_MEOW, sounds.CAT_MEOW, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case BAT:
                    pet = new BatPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.BAT_DEATH, sounds.BAT_DEATH, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case RABBIT:
                    pet = new RabbitPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.RABBIT_IDLE, sounds.RABBIT_IDLE,  noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case SILVERFISH:
                    pet = new SilverfishPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.SILVERFISH_IDLE, sounds.SILVERFISH_IDLE, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case ZOMBIE:
                    pet = new ZombiePet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.ZOMBIE_IDLE, sounds.ZOMBIE_IDLE, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case WOLF:
                    pet = new WolfPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.WOLF_GROWL, sounds.WOLF_BARK, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case WITHER:
                    pet = new WitherPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.WITHER_HURT, sounds.WITHER_HURT, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case TOTEM:
                    pet = new TotemPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.SUCCESSFUL_HIT, sounds.SUCCESSFUL_HIT, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case SUN:
                    pet = new SunPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.LEVEL_UP, sounds.LEVEL_UP, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case DYNAMITE:
                    pet = new DynamitePet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.CREEPER_HURT, sounds.CREEPER_HURT, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case INBY:
                    pet = new InbyPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.LAVA_POP, sounds.LAVA_POP, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                case KEEP_ITEMS:
                    pet = new KeepItemsPet(this, permission, noPermissionMessage, displayName, lore, cooldown, favoriteFood, usesPerFood,
                            sounds.LAVA_POP, sounds.LAVA_POP, noEnoughFoodMessage, noEnoughFoodSelfMessage, cannotRecipeMessage,
                            cannotCraftMessage, cooldownMessage, disabledWorlds, disabledWorldMessage, readyMessage, successMessage, nbtItem);
                    break;
                // A type with no case here returns after logging, so it reaches neither petHashMap
                // nor the recipe steps.
                default:
                    LocalUtils.logp("&cYou shouldn't be reading this line in your console. If so, contact the developer! Thanks <3");
                    return;
            }

            // Recipes default to enabled when the key is missing.
            if (petSection.getBoolean("Recipe.Enabled", true)) {
                // Recipes are created only on the first load; on later loads nothing
                // recipe-related runs and only the reminder below is logged.
                if (!reload) {
                    LocalUtils.logp("Loading Pet " + path + " recipe..");

                    ShapedRecipe shapedRecipe;
                    // The keyed constructor is used on 1.12 and newer; the key uses the lowered
                    // path because namespaced keys must be lowercase, giving for example
                    // "betterpets-pet-iron-golem".
                    if (pluginUtils.getServerVersion().getWeight() >= AlonsoUtils.ServerVersion.v1_12.getWeight()) {
                        shapedRecipe = new ShapedRecipe(new NamespacedKey(this, "betterpets-pet-" + loweredPath), nbtItem.getItem());
                    } else {
                        shapedRecipe = new ShapedRecipe(nbtItem.getItem());
                    }
                    // The shape rows come straight from the config; the grid drawing below pads
                    // them to three rows of three characters.
                    shapedRecipe.shape(petSection.getStringList("Recipe.Shape").toArray(new String[0]));

                    // Any ingredient that fails to resolve turns this false, which skips both the
                    // GUI and the recipe registration below.
                    boolean materialsLoaded = true;
                    // Each key under Recipe.Ingredients names one shape symbol and its value names
                    // a material.
                    for (String ingredient : petSection.getConfigurationSection("Recipe.Ingredients").getKeys(false)) {
                        try {
                            // getMaterialException throws for unknown names and for a missing
                            // value, since valueOf on null throws NullPointerException; the catch
                            // below turns either into a logged failure.
                            Material material = getMaterialException(petSection.getString("Recipe.Ingredients." + ingredient));
                            // Only the first character of the key is used, so a key "TX" binds the
                            // symbol 'T'.
                            shapedRecipe.setIngredient(ingredient.charAt(0), material);
                        } catch (Exception e) {
                            materialsLoaded = false;
                            LocalUtils.logp("&cInvalid ingredient material for " + path + ": '" + petSection.getString("Recipe.Ingredients." + ingredient) + "'");
                        }
                    }

                    if (materialsLoaded) {
                        // The holder carries the pet type and its item, which tells this recipe
                        // GUI apart from the pets GUI that uses an empty holder.
                        Inventory recipeInventory = Bukkit.createInventory(new PetInventoryHolder(petType, nbtItem),
                                45, LocalUtils.colorize(petSection.getString("Recipe.Title")));

                        // The 3x3 recipe grid is drawn in slots 10-12, 19-21 and 28-30
                        String shape0 = shapedRecipe.getShape()[0];
                        // Row 0 goes to slots 10-12, row 1 to 19-21 and row 2 to 28-30; a space or
                        // a missing cell leaves the slot empty for the frame fill below.
                        char[] chars0 = String.format("%-3s", shape0).toCharArray();
                        // Example: a row "TD" pads to "TD ", so slots 10 and 11 get the T and D
                        // ingredients and slot 12 stays empty.
                        if (chars0[0] != ' ') {
                            recipeInventory.setItem(10, shapedRecipe.getIngredientMap().get(chars0[0]));
                        }
                        if (chars0[1] != ' ') {
                            recipeInventory.setItem(11, shapedRecipe.getIngredientMap().get(chars0[1]));
                        }
                        if (chars0[2] != ' ') {
                            recipeInventory.setItem(12, shapedRecipe.getIngredientMap().get(chars0[2]));
                        }

                        // Missing rows become "", which pads to three spaces and fills nothing.
                        String shape1 = shapedRecipe.getShape().length > 1 ? shapedRecipe.getShape()[1] : "";
                        char[] chars1 = String.format("%-3s", shape1).toCharArray();
                        if (chars1[0] != ' ') {
                            recipeInventory.setItem(19, shapedRecipe.getIngredientMap().get(chars1[0]));
                        }
                        if (chars1[1] != ' ') {
                            recipeInventory.setItem(20, shapedRecipe.getIngredientMap().get(chars1[1]));
                        }
                        if (chars1[2] != ' ') {
                            recipeInventory.setItem(21, shapedRecipe.getIngredientMap().get(chars1[2]));
                        }

                        String shape2 = shapedRecipe.getShape().length > 2 ? shapedRecipe.getShape()[2] : "";
                        char[] chars2 = String.format("%-3s", shape2).toCharArray();
                        if (chars2[0] != ' ') {
                            recipeInventory.setItem(28, shapedRecipe.getIngredientMap().get(chars2[0]));
                        }
                        if (chars2[1] != ' ') {
                            recipeInventory.setItem(29, shapedRecipe.getIngredientMap().get(chars2[1]));
                        }
                        if (chars2[2] != ' ') {
                            recipeInventory.setItem(30, shapedRecipe.getIngredientMap().get(chars2[2]));
                        }

                        // Slot 24 shows the finished pet item to the right of the grid.
                        recipeInventory.setItem(24, nbtItem.getItem());
                        // Slot 33 shows the favourite food only when one resolved; otherwise it
                        // stays empty and the frame fill can cover it.
                        if (favoriteFood != null) {
                            final ItemStack foodItem = new ItemStack(favoriteFood);
                            final ItemMeta foodMeta = foodItem.getItemMeta();
                            final ConfigurationSection foodSection = getFiles().getConfig().get().getConfigurationSection("Items.Favorite-food");
                            foodMeta.setDisplayName(LocalUtils.colorize(foodSection.getString("Displayname")));
                            // One use per food selects Lore-each; otherwise Lore is used with
                            // {TIME} replaced by the uses count.
                            if (pet.getUsesPerFood() == 1) {
                                foodMeta.setLore(LocalUtils.colorize(foodSection.getStringList("Lore-each")));
                            } else {
                                // Example: uses-per-food 3 turns a line "Feeds {TIME} times" into
                                // "Feeds 3 times" before colour codes are translated.
                                foodMeta.setLore(foodSection.getStringList("Lore").stream()
                                        .map(line -> LocalUtils.colorize(line.replace("{TIME}", String.valueOf(pet.getUsesPerFood())))).collect(Collectors.toList()));
                            }
                            foodItem.setItemMeta(foodMeta);
                            LocalUtils.logp("Loaded pet " + path + " favorite food!");
                            recipeInventory.setItem(33, foodItem);
                        }

                        // Walks all 45 slots; only null or AIR slots receive the pane, so grid
                        // ingredients, result and food keep their slots.
                        if (fillEmpty) {
                            for (int i = 0; i < recipeInventory.getSize(); i++) {
                                final ItemStack item = recipeInventory.getItem(i);
                                if (item == null || item.getType() == Material.AIR) {
                                    recipeInventory.setItem(i, frameStainedPane);
                                }
                            }
                        }

                        LocalUtils.logp("Loaded pet " + path + " recipe!");
                        // Stored under the pet id, the same key petHashMap uses for this pet.
                        petRecipeHashMap.put(petType.getPetId(), recipeInventory);
                        LocalUtils.logp("Recipe for pet " + path + " has been enabled!");

                        // Registered last, only after every ingredient resolved and the GUI was
                        // stored.
                        Bukkit.addRecipe(shapedRecipe);
                    } else {
                        LocalUtils.logp("Recipe for pet " + path + " was disabled for security reasons. At least one material couldn't be loaded!");
                    }
                } else {
                    LocalUtils.logp("Recipe for pet " + path + " is enabled. Remember that reload command doesn't reload recipes. Restart the server if you modified recipe!");
                }
            } else {
                if (reload) {
                    LocalUtils.logp("Recipe for pet " + path + " is disabled. Remember that reload command doesn't reload recipes. Restart the server if you modified recipe!");
                } else {
                    LocalUtils.logp("Recipe for pet " + path + " is disabled.");
                }
            }

            // Reached for every enabled pet with a known type, whatever happened to its recipe.
            petHashMap.put(petType.getPetId(), pet);
        } else {
            LocalUtils.logp("Pet " + path + " is not enabled!");
        }
    }

    /**
     * Builds a head from petItem with the given name, lore and texture, hiding every item flag;
     * used for lockedHead.
     */
    private NBTItem createHeadItem(final String displayName, final List<String> lore, final String texture) {
        // Cloned so the shared petItem template is never changed.
        final ItemStack item = petItem.clone();

        final ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        meta.setLore(lore);
        // ItemFlag.values() hides every flag this server version defines.
        meta.addItemFlags(ItemFlag.values());
        item.setItemMeta(meta);

        final NBTItem nbtItem = new NBTItem(item);
        // Builds the SkullOwner compound from NBT paths: an Id, then Properties with a textures
        // list holding one entry with a signature and the texture value.
        final NBTCompound skullCompound = nbtItem.addCompound("SkullOwner");
        // A fresh random id on every call, so two heads built from the same texture still get
        // different owner ids.
        LocalUtils.setUUID(skullCompound, "Id", UUID.randomUUID());
        final NBTListCompound textureCompound = skullCompound.addCompound("Properties").getCompoundList("textures").addCompound();
        textureCompound.setString("Signature", "XpRfRz6/vXE6ip7/vq+40H6W70GFB0yjG6k8hG4pmFdnJFR+VQhslE0gXX/i0OAGThcAVSIT+/W1685wUxNofAiy+EhcxGNxNSJkYfOgXEVHTCuugpr+EQCUBI6muHDKms3PqY8ECxdbFTUEuWxdeiJsGt9VjHZMmUukkGhk0IobjQS3hjQ44FiT1tXuUU86oAxqjlKFpXG/iXtpcoXa33IObSI1S3gCKzVPOkMGlHZqRqKKElB54I2Qo4g5CJ+noudIDTzxPFwEEM6XrbM0YBi+SOdRvTbmrlkWF+ndzVWEINoEf++2hkO0gfeCqFqSMHuklMSgeNr/YtFZC5ShJRRv7zbyNF33jZ5DYNVR+KAK9iLO6prZhCVUkZxb1/BjOze6aN7kyN01u3nurKX6n3yQsoQQ0anDW6gNLKzO/mCvoCEvgecjaOQarktl/xYtD4YvdTTlnAlv2bfcXUtc++3UPIUbzf/jpf2g2wf6BGomzFteyPDu4USjBdpeWMBz9PxVzlVpDAtBYClFH/PFEQHMDtL5Q+VxUPu52XlzlUreMHpLT9EL92xwCAwVBBhrarQQWuLjAQXkp3oBdw6hlX6Fj0AafMJuGkFrYzcD7nNr61l9ErZmTWnqTxkJWZfZxmYBsFgV35SKc8rkRSHBNjcdKJZVN4GA+ZQH5B55mi4=");
        textureCompound.setString("Value", texture);

        return nbtItem;
    }

    /**
     * Same head building as createHeadItem, plus {FOOD} substitution in the lore before the NBT is
     * written.
     */
    private NBTItem createPetItem(final String displayName, final List<String> lore, final Material favoriteFood, final String texture) {
        final ItemStack item = petItem.clone();

        final ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        // Without a favourite food, every {FOOD} in the lore becomes "No".
        if (favoriteFood == null) {
            meta.setLore(lore.stream().map(s -> s.replace("{FOOD}", "No"))
                    .collect(Collectors.toList()));
        } else {
            // Otherwise the material name with underscores turned to spaces is passed to
            // firstCase, for example GOLDEN_APPLE becomes "GOLDEN APPLE" before that call.
            meta.setLore(lore.stream().map(s -> s.replace("{FOOD}", LocalUtils.firstCase(favoriteFood.name().replace("_", " "))))
                    .collect(Collectors.toList()));
        }
        meta.addItemFlags(ItemFlag.values());
        item.setItemMeta(meta);

        final NBTItem nbtItem = new NBTItem(item);
        final NBTCompound skullCompound = nbtItem.addCompound("SkullOwner");
        LocalUtils.setUUID(skullCompound, "Id", UUID.randomUUID());
        final NBTListCompound textureCompound = skullCompound.addCompound("Properties").getCompoundList("textures").addCompound();
        textureCompound.setString("Signature", "XpRfRz6/vXE6ip7/vq+40H6W70GFB0yjG6k8hG4pmFdnJFR+VQhslE0gXX/i0OAGThcAVSIT+/W1685wUxNofAiy+EhcxGNxNSJkYfOgXEVHTCuugpr+EQCUBI6muHDKms3PqY8ECxdbFTUEuWxdeiJsGt9VjHZMmUukkGhk0IobjQS3hjQ44FiT1tXuUU86oAxqjlKFpXG/iXtpcoXa33IObSI1S3gCKzVPOkMGlHZqRqKKElB54I2Qo4g5CJ+noudIDTzxPFwEEM6XrbM0YBi+SOdRvTbmrlkWF+ndzVWEINoEf++2hkO0gfeCqFqSMHuklMSgeNr/YtFZC5ShJRRv7zbyNF33jZ5DYNVR+KAK9iLO6prZhCVUkZxb1/BjOze6aN7kyN01u3nurKX6n3yQsoQQ0anDW6gNLKzO/mCvoCEvgecjaOQarktl/xYtD4YvdTTlnAlv2bfcXUtc++3UPIUbzf/jpf2g2wf6BGomzFteyPDu4USjBdpeWMBz9PxVzlVpDAtBYClFH/PFEQHMDtL5Q+VxUPu52XlzlUreMHpLT9EL92xwCAwVBBhrarQQWuLjAQXkp3oBdw6hlX6Fj0AafMJuGkFrYzcD7nNr61l9ErZmTWnqTxkJWZfZxmYBsFgV35SKc8rkRSHBNjcdKJZVN4GA+ZQH5B55mi4=");
        textureCompound.setString("Value", texture);

        return nbtItem;
    }

    /**
     * Tries the Materials name first and then the plain Material name; returns null when both
     * fail, including for a null name.
     */
    public Material getMaterial(String name) {
        try {
            return Materials.valueOf(name).getMaterial();
        } catch (Exception e) {
            try {
                return Material.valueOf(name);
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Same lookup as getMaterial, but a failure of the second lookup propagates to the caller
     * instead of becoming null.
     */
    public Material getMaterialException(String name) {
        try {
            return Materials.valueOf(name).getMaterial();
        } catch (Exception e) {
            return Material.valueOf(name);
        }
    }

    /**
     * Null until onEnable has run.
     */
    public static BetterPets getInstance() {
        return instance;
    }

    /**
     * The config step runs before the pets step.
     */
    private void updateConfiguration() {
        updateConfigurationConfig(getFiles().getConfig().get());
        updateConfigurationPets(getFiles().getPets().get());
    }

    /**
     * Written as the config file header, only when updateConfigurationConfig added at least one
     * key.
     */
    public final String HEADER = "            ___      _   _           ___     _                      Our plugins: https://plugins.example/plugins\n" +
            "           | _ ) ___| |_| |_ ___ _ _| _ \\___| |_ ___                Support server: https://plugins.example/discord\n" +
            "           | _ \\/ -_)  _|  _/ -_) '_|  _/ -_)  _(_-<                Youtube: https://plugins.example/play\n" +
            "           |___/\\___|\\__|\\__\\___|_| |_| \\___|\\__/__/                Test server: play.plugins.example\n" +
            "                          by ExampleDev                             Twitch: https://plugins.example/twitch\n" +
            "      Considering donating? https://plugins.example/donate         Thanks for using my plugin! <3";

    /**
     * Adds each missing key with its default and saves the file only if something was added;
     * existing values are never changed.
     */
    private void updateConfigurationConfig(FileConfiguration configuration) {
        // Reads with true as the default, so a config missing this key still gets updated.
        if (getFiles().getConfig().get().getBoolean("Updates.Auto-update-configuration", true)) {
            boolean updated = false;

            // addConfig sits on the left of the OR so it always runs; with updated on the left,
            // the first addition would short-circuit every later one.
            updated = addConfig(configuration, "Updates.Auto-update-configuration", true) || updated;
            updated = addConfig(configuration, "Permissions.Pet", "none") || updated;
            updated = addConfig(configuration, "Permissions.Auto-open", "none") || updated;
            updated = addConfig(configuration, "Options.Fill-empty-slots", true) || updated;
            updated = addConfig(configuration, "Items.Frame.Custom-model-data", 0) || updated;
            updated = addConfig(configuration,"Messages.Help.User",
                    Arrays.asList("&5 /betterpets pets &f- &dOpen pets GUI",
                            "&5 /betterpets help &f- &dDisplays this message"))
                    || updated;
            updated = addConfig(configuration,"Messages.Help.Admin",
                    Arrays.asList("&5 /betterpets pets <player> &f- &dOpen pets GUI for player",
                            "&5 /betterpets give <player> <pet> &f- &dGive pet to player",
                            "&5 /betterpets reload &f- &dReload configuration",
                            "&5 /betterpets help &f- &dDisplays this message"))
                    || updated;
            updated = addConfig(configuration, "Options.Debug-mode", false) || updated;
            updated = addConfig(configuration, "Options.WorldGuard.Warning",
                    Arrays.asList("Default flag:",
                            " This is the default behavior if the flag is not specified BUT you are inside in a WorldGuard region.",
                            "  true - Players can use pets/pets can active on triggers.",
                            "  false -Players cannot use pets/pets cannot active on triggers."))
                    || updated;
            updated = addConfig(configuration, "Options.WorldGuard.Default-flag", true) || updated;
            updated = addConfig(configuration, "Messages.Usage.Cannot-use-region", "&cYou cannot use pets in this region :(") || updated;

            // Header and save happen only when at least one key was added, so an up-to-date file
            // is not rewritten.
            if (updated) {
                getFiles().getConfig().get().options().header(HEADER);
                getFiles().getConfig().save();
            }
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] §7Config.yml configuration is up-to-date!");
        } else {
            LocalUtils.logp("Configuration auto-update is not enabled!");
        }
    }

    /**
     * Same add-if-missing pattern for the pets file; reads the auto-update switch from the main
     * config, here with false as the default.
     */
    private void updateConfigurationPets(FileConfiguration configuration) {
        if (getFiles().getConfig().get().getBoolean("Updates.Auto-update-configuration", false)) {
            boolean updated = false;

            // The Dynamite section is added with Enabled false, so new installs get its settings
            // without activating the pet.
            updated = addConfig(configuration, "Pets.Dynamite.Enabled", false) || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Permission", "betterpets.pets.dynamite") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Texture", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGRhMzMyYWJkZTMzM2ExNWE2YzZmY2ZlY2E4M2YwMTU5ZWE5NGI2OGU4ZjI3NGJhZmMwNDg5MmI2ZGJmYyJ9fX0=") || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Favorite-food", "TNT") || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Uses-per-food", 1) || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Cooldown", 10) || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Fuse-ticks", 60) || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Displayname", "&4&lDynamite") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Lore",Arrays.asList("&7Favorite food: &f{FOOD}", "&eSpawn tnts on your way.")) || updated;

            updated = addConfig(configuration, "Pets.Dynamite.Recipe.Enabled", true) || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Recipe.Title", "&8Dynamite pet recipe") || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Recipe.Ingredients.T", "TNT") || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Recipe.Ingredients.D", "DIAMOND") || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Recipe.Ingredients.G", "GOLD_BLOCK") || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Recipe.Shape", Arrays.asList("TTT", "TDT", "TGT")) || updated;

            updated = addConfig(configuration, "Pets.Dynamite.Cannot-recipe", "&cYou are not allowed to view this pet recipe :(") || updated;
            updated = addConfig(configuration, "Pets.Dynamite.Cannot-craft", "&cYou are not allowed to craft this pet :(") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Not-permission", "&cYou don't have permission to use this pet :(") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Not-enough-food", "&cYour pet couldn't find food in your inventory :(") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Not-enough-food-self", "{PET}&f: &cI couldn't find food in your inventory :(") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Pet-used", "{PET}&f: &eCaution! Tnt is on the way..") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Pet-ready", "{PET}&f: &eI'm ready for some explosions, be careful..") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Pet-cooldown", "{PET}&f: &eI'm looking for some tnt. Wait {TIME}!") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Pet-disabled-world", "{PET}&f: &eNope! I'm not helping in in this dimension. Try later :(") || updated;
            updated = addConfig(configuration,"Pets.Dynamite.Disabled-worlds", Collections.singletonList("world_no_pets")) || updated;

            // The Inby section is also added disabled, together with its recipe shape and
            // messages.
            updated = addConfig(configuration, "Pets.Inby.Enabled", false) || updated;
            updated = addConfig(configuration, "Pets.Inby.Permission", "betterpets.pets.inby") || updated;
            updated = addConfig(configuration,"Pets.Inby.Texture", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmE3MjVlMjRmMWJhZWYyZGQyM2RjNzZjZmY2Y2VlNTc3YzI5ZTc4ZDY3Y2UxMjRlYzdlYjI3OWM2ZTc3NTU1NSJ9fX0=") || updated;
            updated = addConfig(configuration, "Pets.Inby.Favorite-food", "GOLDEN_CARROT") || updated;
            updated = addConfig(configuration, "Pets.Inby.Uses-per-food", 1) || updated;
            updated = addConfig(configuration, "Pets.Inby.Cooldown", 10) || updated;
            updated = addConfig(configuration, "Pets.Inby.Boost", 30) || updated;
            updated = addConfig(configuration, "Pets.Inby.Particles", true) || updated;
            updated = addConfig(configuration, "Pets.Inby.Displayname", "&f&lInby") || updated;
            updated = addConfig(configuration,"Pets.Inby.Lore",Arrays.asList("&7Favorite food: &f{FOOD}", "&eGain invisibility for a short time.")) || updated;

            updated = addConfig(configuration, "Pets.Inby.Recipe.Enabled", true) || updated;
            updated = addConfig(configuration, "Pets.Inby.Recipe.Title", "&8Inby pet recipe") || updated;
            updated = addConfig(configuration, "Pets.Inby.Recipe.Ingredients.C", "GOLDEN_CARROT") || updated;
            updated = addConfig(configuration, "Pets.Inby.Recipe.Ingredients.P", "POTION") || updated;
            updated = addConfig(configuration, "Pets.Inby.Recipe.Ingredients.D", "DIAMOND") || updated;
            updated = addConfig(configuration, "Pets.Inby.Recipe.Ingredients.G", "GOLD_BLOCK") || updated;
            updated = addConfig(configuration, "Pets.Inby.Recipe.Shape", Arrays.asList("CCC", "PDP", "PGP")) || updated;

            updated = addConfig(configuration, "Pets.Inby.Cannot-recipe", "&cYou are not allowed to view this pet recipe :(") || updated;
            updated = addConfig(configuration, "Pets.Inby.Cannot-craft", "&cYou are not allowed to craft this pet :(") || updated;
            updated = addConfig(configuration,"Pets.Inby.Not-permission", "&cYou don't have permission to use this pet :(") || updated;
            updated = addConfig(configuration,"Pets.Inby.Not-enough-food", "&cYour pet couldn't find food in your inventory :(") || updated;
            updated = addConfig(configuration,"Pets.Inby.Not-enough-food-self", "{PET}&f: &cI couldn't find food in your inventory :(") || updated;
            updated = addConfig(configuration,"Pets.Inby.Pet-used", "{PET}&f: &eYou are now invisible! ^^") || updated;
            updated = addConfig(configuration,"Pets.Inby.Pet-ready", "{PET}&f: &eI'm ready to hide you master, but be careful..") || updated;
            updated = addConfig(configuration,"Pets.Inby.Pet-cooldown", "{PET}&f: &eI'm looking for some potions. Wait {TIME}!") || updated;
            updated = addConfig(configuration,"Pets.Inby.Pet-disabled-world", "{PET}&f: &eNope! I'm not helping in in this dimension. Try later :(") || updated;
            updated = addConfig(configuration,"Pets.Inby.Disabled-worlds", Collections.singletonList("world_no_pets")) || updated;

            // The Savior section is added disabled; loadPets reads it as KEEP_ITEMS.
            updated = addConfig(configuration, "Pets.Savior.Enabled", false) || updated;
            updated = addConfig(configuration, "Pets.Savior.Permission", "betterpets.pets.savior") || updated;
            updated = addConfig(configuration,"Pets.Savior.Texture", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGQxN2ZkYjhmZjNjNGEyZGRkNTZlYzJkYTIxZWMxMDAwOGQzNjk5NGViYWIyZWJhYzAyYzUzYTkxYjczZDBkOCJ9fX0=") || updated;
            updated = addConfig(configuration, "Pets.Savior.Favorite-food", "GOLDEN_APPLE") || updated;
            updated = addConfig(configuration, "Pets.Savior.Uses-per-food", 1) || updated;
            updated = addConfig(configuration, "Pets.Savior.Cooldown", 30) || updated;
            updated = addConfig(configuration, "Pets.Savior.Keep-levels", false) || updated;
            updated = addConfig(configuration, "Pets.Savior.Displayname", "&c&lSavior") || updated;
            updated = addConfig(configuration,"Pets.Savior.Lore",Arrays.asList("&7Favorite food: &f{FOOD}", "&eKeep your items on death.")) || updated;

            updated = addConfig(configuration, "Pets.Savior.Recipe.Enabled", true) || updated;
            updated = addConfig(configuration, "Pets.Savior.Recipe.Title", "&8Savior pet recipe") || updated;
            updated = addConfig(configuration, "Pets.Savior.Recipe.Ingredients.T", "TOTEM_OF_UNDYING") || updated;
            updated = addConfig(configuration, "Pets.Savior.Recipe.Ingredients.E", "EMERALD") || updated;
            updated = addConfig(configuration, "Pets.Savior.Recipe.Ingredients.D", "DIAMOND") || updated;
            updated = addConfig(configuration, "Pets.Savior.Recipe.Ingredients.G", "GOLD_BLOCK") || updated;
            updated = addConfig(configuration, "Pets.Savior.Recipe.Shape", Arrays.asList("TTT", "EDE", "EGE")) || updated;

            updated = addConfig(configuration, "Pets.Savior.Cannot-recipe", "&cYou are not allowed to view this pet recipe :(") || updated;
            updated = addConfig(configuration, "Pets.Savior.Cannot-craft", "&cYou are not allowed to craft this pet :(") || updated;
            updated = addConfig(configuration,"Pets.Savior.Not-permission", "&cYou don't have permission to use this pet :(") || updated;
            updated = addConfig(configuration,"Pets.Savior.Not-enough-food", "&cYour pet couldn't find food in your inventory :(") || updated;
            updated = addConfig(configuration,"Pets.Savior.Not-enough-food-self", "{PET}&f: &cI couldn't find food in your inventory :(") || updated;
            updated = addConfig(configuration,"Pets.Savior.Pet-used", "{PET}&f: &eHello! You didn't lose your items this time! ^^") || updated;
            updated = addConfig(configuration,"Pets.Savior.Pet-ready", "{PET}&f: &eI'm ready to save your items! Let's go!") || updated;
            updated = addConfig(configuration,"Pets.Savior.Pet-cooldown", "{PET}&f: &eI'm searching my bag to keep your items safe. Wait {TIME}!") || updated;
            updated = addConfig(configuration,"Pets.Savior.Pet-disabled-world", "{PET}&f: &eNope! I'm not helping in in this dimension. Try later :(") || updated;
            updated = addConfig(configuration,"Pets.Savior.Disabled-worlds", Collections.singletonList("world_no_pets")) || updated;

            // Saved only when something was added; unlike the main config, no header is set here.
            if (updated) {
                getFiles().getPets().save();
            }
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] §7Pets.yml configuration is up-to-date!");
        } else {
            LocalUtils.logp("Configuration auto-update is not enabled!");
        }
    }

    /**
     * Writes the value only when the path is absent, logs the path and returns true; returns false
     * and leaves the file alone otherwise.
     */
    private boolean addConfig(final FileConfiguration configuration, final String path, final Object object) {
        if (!configuration.contains(path)) {
            configuration.set(path, object);
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] &7Adding default configuration in path: " + AlonsoUtils.first + path);
            return true;
        }
        return false;
    }

    /**
     * Clears an existing path by setting it to null and returns true; returns false when the path
     * is absent.
     */
    private boolean delConfig(final FileConfiguration configuration, final String path) {
        if (configuration.contains(path)) {
            configuration.set(path, null);
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] &7Removing configuration in path: &c" + path);
            return true;
        }
        return false;
    }

    @Override
    public AlonsoUtils.PluginUtils getPluginUtils() {
        return pluginUtils;
    }

    @Override
    public FileManager getFiles() {
        return fileManager;
    }

    @Override
    public JavaPlugin getPlugin() {
        return this;
    }

    /**
     * Answers whether a player may use a pet where they stand, from the plugin's region flag:
     * outside any region the answer is true, and inside a region an ALLOW or DENY flag value
     * decides, with defaultFlagIfNotSelectedSpawn as the fallback.
     */
    public boolean canActivePet(Player player, Pet pet) {
        // Without WorldGuard no region rules apply and the result is true.
        if (worldGuardSupport) {
            IWrappedFlag<?> flag = null;
            WrappedState state = null;
            Set<IWrappedRegion> regions = WorldGuardWrapper.getInstance().getRegions(player.getLocation());
            // A player outside every region may always use pets, whatever the default flag says.
            if (!regions.isEmpty()) {
                // Flags that apply at the player's location for that player, across the regions
                // found.
                Map<IWrappedFlag<?>, Object> flags = WorldGuardWrapper.getInstance().queryApplicableFlags(player, player.getLocation());
                // Inside a region with no applicable flags at all, the configured default decides.
                if (!flags.isEmpty()) {
                    // Look for the plugin's own region flag among the applicable ones
                    for (Map.Entry<IWrappedFlag<?>, Object> entry : flags.entrySet()) {
                        if (debugMode) Bukkit.broadcastMessage("§c[" + player.getName() + "] §bChecking spawn flag '" + entry.getKey().getName() + "' with value: §6" + entry.getValue().toString());
                        // Other plugins' flags are skipped; only the first entry with this name is
                        // examined.
                        if (!entry.getKey().getName().equals("betterpets-can-active-pet")) continue;
                        flag = entry.getKey();
                        // A WrappedState value ends the search; any other value type returns the
                        // default at once, without checking later entries.
                        if (entry.getValue() instanceof WrappedState) {
                            state = (WrappedState) entry.getValue();
                            break;
                        } else {
                            return defaultFlagIfNotSelectedSpawn;
                        }
                    }
                    // Null here means no entry carried the plugin's flag, so the default decides;
                    // for example a region with only unrelated flags returns
                    // defaultFlagIfNotSelectedSpawn.
                    if (state == null) {
                        if (debugMode) Bukkit.broadcastMessage("§c[" + player.getName() + "] §eValue of '" + "betterpets-can-active-pet" + "' flag is: §a" + state);
                        return defaultFlagIfNotSelectedSpawn;
                    } else {
                        if (debugMode) Bukkit.broadcastMessage("§c[" + player.getName() + "] §eValue of '" + "betterpets-can-active-pet" + "' flag is: §a" + state
                                + " §eName: §a" + flag.getName() + " §etoString: §a" + flag.toString() + " §2Class name: §b" + state.getClass().getName());
                        // ALLOW gives true; any other state, such as DENY, gives false.
                        return state == WrappedState.ALLOW;
                    }
                } else {
                    if (debugMode) Bukkit.broadcastMessage("§c[" + player.getName() + "] §eValue of '" + "betterpets-can-active-pet" + "' flag is: §a" + state + " §cNo flags selected specified for the regions.");
                    return defaultFlagIfNotSelectedSpawn;
                }
            } else {
                return true;
            }
        }
        return true;
    }
}
