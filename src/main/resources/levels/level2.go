total: 13
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 1000 150 20
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 1300 150 18
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 2800 150 23
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 3100 150 18
rot: 0 0 0
scale: 1 1 1
object: destroyer
pos: 1800 150 20
rot: 0 0 0
scale: 1 1 1
object: destroyer
pos: 2300 150 20
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 600 250 30
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 1300 250 13
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 2000 250 35
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 2700 250 22
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 3400 250 18
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 4100 250 36
rot: 0 0 0
scale: 1 1 1
