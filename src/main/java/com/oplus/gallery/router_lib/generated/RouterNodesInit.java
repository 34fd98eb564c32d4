/*
 * Runs the generated initialization nodes in three separate batches: initApp calls thirteen
 * AppInit classes, initComponent calls fourteen ComponentInit classes and initRouter calls
 * seventeen RouterInit classes, each class's static init exactly once per batch. Calls run
 * synchronously on the caller's thread in the listed order, which differs from the sorted import
 * order, so keep each sequence as written. The three methods share no state and never call each
 * other. In which order and how often they run is left to callers, and nothing here stops a
 * repeated call from running every node again.
 */
package com.oplus.gallery.router_lib.generated;

import com.oplus.gallery.router_lib.generated.component.ComponentInit_19c64c9e156ef6d5f87fec98d313f1c4;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_32dcc3769839e9f0bf37d655ee00b8c4;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_456f24858acae33929d5dff3a6c04b25;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_4d34fdab1f4fbcacaf0e5ecada90ee2f;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_50b36bb52bc0544ace461c2a31a3df9a;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_6c877262c98b7ce16c620703a8c60113;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_ae35f4211dbd27bea5006ac0c5a023c5;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_b4313e3719fc8fcfec665ff8960153dc;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_c8368c57892b65c54360ad30be9dd7c;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_d9fd2b8f1cea930574a52e32499d8def;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_e02cdb39b25fd780a5aa21499c46c8c9;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_e684a2e51eb0dc5ee9fa1306e27fde6;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_e6a227e56815daab051259fdef6fa49a;
import com.oplus.gallery.router_lib.generated.component.ComponentInit_feb91c65abc28a8aa7549fd89b6ce183;
import com.oplus.gallery.router_lib.generated.init.AppInit_16861c85b7dcffb7dca8449e39b77cb2;
import com.oplus.gallery.router_lib.generated.init.AppInit_1a2e19080650697e1235479ea358c4ec;
import com.oplus.gallery.router_lib.generated.init.AppInit_430bd2162716db5531f580600f6364d4;
import com.oplus.gallery.router_lib.generated.init.AppInit_87e534f5db741620b3b1794a77600eb8;
import com.oplus.gallery.router_lib.generated.init.AppInit_a054f0cc437395f1cfd4d46180f331c0;
import com.oplus.gallery.router_lib.generated.init.AppInit_abeb786476a1a3af8fa5e39357864658;
import com.oplus.gallery.router_lib.generated.init.AppInit_b0ab519a47158dd9edd0b9ccbf1033a7;
import com.oplus.gallery.router_lib.generated.init.AppInit_da51d7d68b474f8dd5009fcd03852d22;
import com.oplus.gallery.router_lib.generated.init.AppInit_de4770eb6577e4186f0e37d2912c368b;
import com.oplus.gallery.router_lib.generated.init.AppInit_e15a93019db9fc046f356538485576e5;
import com.oplus.gallery.router_lib.generated.init.AppInit_f1879eedc49b0e6e7e398184e56868e3;
import com.oplus.gallery.router_lib.generated.init.AppInit_fae39773fff02513a5c681520917ddc7;
import com.oplus.gallery.router_lib.generated.init.AppInit_ff270080dde0be0e012130a4008cfc3a;
import com.oplus.gallery.router_lib.generated.router.RouterInit_1ae2dd5d86f4579b5fbda1db96cdcc8f;
import com.oplus.gallery.router_lib.generated.router.RouterInit_1ec246e3a8f73b7dfde9bcdb4d130e0f;
import com.oplus.gallery.router_lib.generated.router.RouterInit_3a274533fce2d3a97ed9b16394666b23;
import com.oplus.gallery.router_lib.generated.router.RouterInit_5215769e3e50509d346c6e281d128fc7;
import com.oplus.gallery.router_lib.generated.router.RouterInit_576f23eb71413334289ff59ead8f82e3;
import com.oplus.gallery.router_lib.generated.router.RouterInit_6b9a8fad5fdbc449a4501bbd83593ee4;
import com.oplus.gallery.router_lib.generated.router.RouterInit_83ed39ae651ecac8b7315920298b6cc2;
import com.oplus.gallery.router_lib.generated.router.RouterInit_8593a0252486f0d04cf8b074a09994c3;
import com.oplus.gallery.router_lib.generated.router.RouterInit_875361d9b698537ec4aa1509e06df358;
import com.oplus.gallery.router_lib.generated.router.RouterInit_9cbe7d2c7bb16512f8cd75c51b6b0b0f;
import com.oplus.gallery.router_lib.generated.router.RouterInit_b17358c2fac8bbc517204624326c595c;
import com.oplus.gallery.router_lib.generated.router.RouterInit_bcb80dc8e7ae4fa9817050d03d5c74a9;
import com.oplus.gallery.router_lib.generated.router.RouterInit_be2429e9fbf2096a7d9b4dfc7e81f81e;
import com.oplus.gallery.router_lib.generated.router.RouterInit_bf8dbd0ef0e1202e2d1063e50617364a;
import com.oplus.gallery.router_lib.generated.router.RouterInit_c6cdb3e5559399d67d543f91e9134f57;
import com.oplus.gallery.router_lib.generated.router.RouterInit_de206654722cccc721aaee3ce1838a57;
import com.oplus.gallery.router_lib.generated.router.RouterInit_f88c26fde20ab9449b923c7aa941426a;

/**
 * 按固定顺序调用各模块生成的初始化节点
 */
public class RouterNodesInit {
    /**
     * Plain sequential calls with no try/catch: if any init throws, the exception leaves initApp,
     * the nodes before it have already run and the nodes after it are never called.
     */
    public static void initApp() {
        // First of the thirteen app nodes; it runs before the other twelve in this batch.
        AppInit_a054f0cc437395f1cfd4d46180f331c0.init();
        AppInit_87e534f5db741620b3b1794a77600eb8.init();
        AppInit_ff270080dde0be0e012130a4008cfc3a.init();
        AppInit_abeb786476a1a3af8fa5e39357864658.init();
        AppInit_f1879eedc49b0e6e7e398184e56868e3.init();
        AppInit_fae39773fff02513a5c681520917ddc7.init();
        // Seventh of thirteen; if it throws, the six app nodes after it are skipped.
        AppInit_da51d7d68b474f8dd5009fcd03852d22.init();
        AppInit_1a2e19080650697e1235479ea358c4ec.init();
        AppInit_16861c85b7dcffb7dca8449e39b77cb2.init();
        AppInit_b0ab519a47158dd9edd0b9ccbf1033a7.init();
        AppInit_430bd2162716db5531f580600f6364d4.init();
        AppInit_de4770eb6577e4186f0e37d2912c368b.init();
        // Last app node; reaching the end of initApp means all thirteen init calls returned
        // normally.
        AppInit_e15a93019db9fc046f356538485576e5.init();
    }

    /**
     * Same pattern as initApp for the fourteen component nodes: strict listed order, no guard
     * against exceptions or repeat calls, and no return value to report progress.
     */
    public static void initComponent() {
        // Runs first; an exception here skips all thirteen component nodes below it.
        ComponentInit_e684a2e51eb0dc5ee9fa1306e27fde6.init();
        ComponentInit_4d34fdab1f4fbcacaf0e5ecada90ee2f.init();
        ComponentInit_ae35f4211dbd27bea5006ac0c5a023c5.init();
        ComponentInit_c8368c57892b65c54360ad30be9dd7c.init();
        ComponentInit_feb91c65abc28a8aa7549fd89b6ce183.init();
        ComponentInit_b4313e3719fc8fcfec665ff8960153dc.init();
        // Seventh of fourteen; a throw here leaves the remaining seven component nodes uncalled.
        ComponentInit_19c64c9e156ef6d5f87fec98d313f1c4.init();
        ComponentInit_32dcc3769839e9f0bf37d655ee00b8c4.init();
        ComponentInit_e6a227e56815daab051259fdef6fa49a.init();
        ComponentInit_6c877262c98b7ce16c620703a8c60113.init();
        ComponentInit_e02cdb39b25fd780a5aa21499c46c8c9.init();
        ComponentInit_d9fd2b8f1cea930574a52e32499d8def.init();
        ComponentInit_456f24858acae33929d5dff3a6c04b25.init();
        // Fourteenth and final component node.
        ComponentInit_50b36bb52bc0544ace461c2a31a3df9a.init();
    }

    /**
     * Calls seventeen RouterInit nodes in listed order. Like the other two batches it returns
     * nothing, so a caller only learns of a failure through a thrown exception.
     */
    public static void initRouter() {
        // First router node; it runs before the other sixteen.
        RouterInit_bcb80dc8e7ae4fa9817050d03d5c74a9.init();
        RouterInit_f88c26fde20ab9449b923c7aa941426a.init();
        RouterInit_9cbe7d2c7bb16512f8cd75c51b6b0b0f.init();
        RouterInit_83ed39ae651ecac8b7315920298b6cc2.init();
        RouterInit_1ec246e3a8f73b7dfde9bcdb4d130e0f.init();
        RouterInit_875361d9b698537ec4aa1509e06df358.init();
        RouterInit_1ae2dd5d86f4579b5fbda1db96cdcc8f.init();
        RouterInit_3a274533fce2d3a97ed9b16394666b23.init();
        // Ninth of seventeen; a failure here leaves the last eight router nodes uncalled.
        RouterInit_bf8dbd0ef0e1202e2d1063e50617364a.init();
        RouterInit_de206654722cccc721aaee3ce1838a57.init();
        RouterInit_be2429e9fbf2096a7d9b4dfc7e81f81e.init();
        RouterInit_b17358c2fac8bbc517204624326c595c.init();
        RouterInit_576f23eb71413334289ff59ead8f82e3.init();
        RouterInit_c6cdb3e5559399d67d543f91e9134f57.init();
        RouterInit_6b9a8fad5fdbc449a4501bbd83593ee4.init();
        RouterInit_8593a0252486f0d04cf8b074a09994c3.init();
        // Final router node; once it returns, initRouter has called each of its seventeen imported
        // RouterInit classes exactly once.
        RouterInit_5215769e3e50509d346c6e281d128fc7.init();
    }

}
