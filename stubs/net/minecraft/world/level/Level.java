// Stand-in for a level: which side it is on and its game rules.
package net.minecraft.world.level;

public class Level implements LevelAccessor {
    private final boolean clientSide;
    private final GameRules gameRules = new GameRules();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public GameRules m_46469_() {
        return gameRules;
    }
}
