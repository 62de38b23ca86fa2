total: 16
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 1000 150 18
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 1300 150 20
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 1600 150 30
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 1900 150 300
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 2200 150 40
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 2500 150 31
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 2800 150 20
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 3100 150 300
rot: 0 0 0
scale: 1 1 1
object: gun_turrel
pos: 3400 150 27
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 600 250 26
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 1300 250 15
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 2000 250 36
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 2700 250 18
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 3400 250 22
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 4100 250 35
rot: 0 0 0
scale: 1 1 1
