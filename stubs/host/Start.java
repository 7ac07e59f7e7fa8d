// The start (README's example): does the host's part and no more. It loads the mod, starts the
// server in the run folder, logs in one operator whose client has the mod's channel, runs each line
// of standard input as that player's command and prints what comes back. At the end of input the
// player logs out and the server stops.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer();
        server.start();
        Connection connection = new Connection(new ResourceLocation("selective_ability_disable", "main"));
        ServerPlayer player = new ServerPlayer(server, "Operator", 4);
        server.m_6846_().placeNewPlayer(connection, player);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            connection.received.clear();
            server.m_129892_().m_230957_(player.m_20203_(), line.trim());
            for (Object received : connection.received) {
                if (received instanceof Component message) {
                    System.out.println(message.getString());
                }
            }
        }
        server.m_6846_().remove(player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.stop();
    }
}
