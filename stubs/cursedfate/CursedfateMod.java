// Stand-in for the host mod's entry point: registers the two effects that this mod looks up.
package cursedfate;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("cursedfate")
public class CursedfateMod {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "cursedfate");
    public static final RegistryObject<MobEffect> BURNOUT = MOB_EFFECTS.register("burnout",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8B1A1A) {
            });
    public static final RegistryObject<MobEffect> ABILITY_DISABLE = MOB_EFFECTS.register("ability_disable",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x333333) {
            });

    public CursedfateMod() {
        MOB_EFFECTS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
